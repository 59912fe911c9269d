// Stand-in for the AdMob SDK (com.google.android.gms.ads): an ad service is not rebuilt here.
// No ad ever loads; every load reports a failure to its listener on the main thread.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String)

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(p0: LoadAdError?) {}
}

private fun reportNoFill(listener: () -> AdListener?) {
    Handler(Looper.getMainLooper()).post {
        listener()?.onAdFailedToLoad(LoadAdError(3, "No ad to show."))
    }
}

class AdView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        reportNoFill { adListener }
    }
}

class InterstitialAd(private val context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    val isLoaded: Boolean = false

    fun loadAd(request: AdRequest) {
        reportNoFill { adListener }
    }

    fun show() {
    }
}
