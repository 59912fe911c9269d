/*
 * Starts the app as the launcher would and hops from each activity to the one it starts next until
 * MainActivity is reached, then waits for Discover to fill the navigation host. snap settles the
 * main looper before drawing, so each picture and printed text shows what loaded in that time.
 */
package dev.evtenia.hololiveringtone

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.appcompat.app.AppCompatActivity
import dev.evtenia.hololiveringtone.ui.main.MainActivity
import dev.evtenia.hololiveringtone.ui.main.discover.DiscoverFragment
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): opens the app from the launcher and follows it until MainActivity
 * shows Discover, writing a picture and the texts of each screen it reaches to target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @After
    fun tearDown() = Host.reset()

    @Test
    fun run() {
        var activity = Host.launch()
        snap(activity, 1)
        var step = 1
        // Host.follow fails with "timed out" after 15 seconds if an activity starts nothing, so a
        // chain that never reaches MainActivity ends the test instead of looping.
        while (activity !is MainActivity) {
            activity = Host.follow(activity)
            snap(activity, ++step)
        }
        val main = activity as AppCompatActivity
        Host.waitUntil { main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) is DiscoverFragment }
        snap(main, step + 1)
    }

    private fun snap(activity: Activity, step: Int) {
        Host.settle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Zero-padding keeps files in step order when listed: step 3 on MainActivity gives
        // 03-MainActivity.png.
        val file = File("target/screens/%02d-%s.png".format(step, activity::class.java.simpleName))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== ${activity::class.java.simpleName} -> $file")
        Host.texts(view).forEach { println("   $it") }
    }
}
