/*
 * Starts the app from its launcher entry and checks that the splash screen hands over to the main
 * screen with the Discover tab showing. Host.reset runs after the test.
 */
package dev.evtenia.hololiveringtone

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import dev.evtenia.hololiveringtone.ui.main.MainActivity
import dev.evtenia.hololiveringtone.ui.main.discover.DiscoverFragment
import dev.evtenia.hololiveringtone.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @After
    fun tearDown() = Host.reset()

    @Test
    fun launcherStartsSplashWhichLeadsToDiscover() {
        val splash = Host.launch()
        assertTrue(splash is SplashActivity)

        // Following the splash's next started activity must give MainActivity while the splash is
        // finishing. The toolbar must read Discover, and the nav host must hold DiscoverFragment.
        val main = Host.follow(splash) as AppCompatActivity
        assertTrue(main is MainActivity)
        assertTrue(splash.isFinishing)
        assertEquals("Discover", main.findViewById<TextView>(R.id.tv_toolbar_title)!!.text)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) is DiscoverFragment)
    }
}
