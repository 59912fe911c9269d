/*
 * Builds the three-item popup menu for alarm, ringtone and notification using the PowerMenu
 * library's factory. The menu ties itself to the given lifecycle owner and closes after any item
 * is picked.
 */
package dev.evtenia.hololiveringtone.base

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.skydoves.powermenu.CircularEffect
import com.skydoves.powermenu.MenuAnimation
import com.skydoves.powermenu.PowerMenu
import com.skydoves.powermenu.PowerMenuItem
import dev.evtenia.hololiveringtone.R

class MoreMenuFactory : PowerMenu.Factory() {
    override fun create(context: Context, lifecycle: LifecycleOwner): PowerMenu {
        return PowerMenu.Builder(context).apply {
            // Items get positions 0, 1 and 2 in the order they are added here.
            addItem(PowerMenuItem("Set as Alarm", false))
            addItem(PowerMenuItem("Set as Ringtone", false))
            addItem(PowerMenuItem("Set as Notification", false))
            setTextGravity(Gravity.START)
            setAutoDismiss(true)
            setAnimation(MenuAnimation.SHOWUP_BOTTOM_RIGHT)
            setMenuRadius(10f)
            setMenuShadow(10f)
            setCircularEffect(CircularEffect.BODY)
            // Builds the menu when the owner reaches ON_CREATE, with position 0 as the initially
            // selected item.
            setInitializeRule(Lifecycle.Event.ON_CREATE, 0)
            // Binding to the owner's lifecycle lets the library dismiss the menu when that owner
            // is destroyed.
            setLifecycleOwner(lifecycle)
            setTextColor(ContextCompat.getColor(context, R.color.colorTextBlack))
            setTextTypeface(Typeface.create("poppins-medium", Typeface.BOLD))
            setSelectedTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            setMenuColor(Color.WHITE)
            setSelectedMenuColor(ContextCompat.getColor(context, R.color.colorGrayDark))
        }.build()
    }
}
