/*
 * Shows the app's version and a toolbar that navigates back, and offers a rate button that starts
 * the Play in-app review flow or, if requesting that flow fails, opens the app's store listing.
 * Views come from a lazily inflated binding that calls setContentView on its first access, which
 * happens in setupViews, so the layout is attached only once onCreate runs it.
 */
package dev.evtenia.hololiveringtone.ui.about

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.review.ReviewManagerFactory
import dev.evtenia.hololiveringtone.R
import dev.evtenia.hololiveringtone.databinding.ActivityAboutBinding

class AboutActivity : AppCompatActivity() {

    private val TAG = this::class.java.simpleName
    private val binding: ActivityAboutBinding by lazy {
        ActivityAboutBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // If the version lookup fails, getAppVersion returns an empty string and the label reads
        // just "v".
        binding.tvVersion.text = "v${getAppVersion()}"
        binding.btnRate.setOnClickListener { inAppReview() }

        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
            finish()
        }
    }

    private fun inAppReview() {
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        // The review can be launched only with the ReviewInfo from a successful request, so the
        // store page is the fallback for any failed request.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {

                }
            } else {
                // Review flow unavailable, open the store page instead.
                Log.e("Error: ", task.exception.toString())

                // The market: URI needs an app that handles it; when none exists,
                // ActivityNotFoundException sends the user to the web listing instead.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
            }
        }
    }

    private fun getAppVersion(): String {
        var versionResult = ""
        try {
            // Reads the versionName of this app's own package; on NameNotFoundException the stack
            // trace is printed and the empty default is returned.
            versionResult = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionResult
    }
}
