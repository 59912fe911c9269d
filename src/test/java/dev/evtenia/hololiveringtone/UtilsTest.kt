/*
 * Checks helpers of the app and of its utility library one call at a time, with fixed inputs and
 * expected outputs. Date tests pin the default time zone to UTC and restore it in finally, because
 * millisecond-to-text conversion depends on it. View helpers run inside a built AboutActivity
 * rather than the bare application, and waitForNetwork is completed through Robolectric's
 * ConnectivityManager shadow.
 */
package dev.evtenia.hololiveringtone

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import dev.evtenia.hololiveringtone.ui.about.AboutActivity
import dev.evtenia.hololiveringtone.utils.ext.changeDateFormat
import dev.evtenia.hololiveringtone.utils.ext.daysDiff
import dev.evtenia.hololiveringtone.utils.ext.getDay
import dev.evtenia.hololiveringtone.utils.ext.getMonth
import dev.evtenia.hololiveringtone.utils.ext.getYear
import dev.garnemex.utils.addChip
import dev.garnemex.utils.deleteFile
import dev.garnemex.utils.fromJsonToList
import dev.garnemex.utils.removeSpecialCharInInt
import dev.garnemex.utils.setConstraintBackground
import dev.garnemex.utils.setImageviewBackground
import dev.garnemex.utils.timeMillisToDate
import dev.garnemex.utils.timeMillisToTime
import dev.garnemex.utils.toJsonElement
import dev.garnemex.utils.ext.waitForNetwork
import java.io.File
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @After
    fun tearDown() = Host.reset()

    @Test
    fun datesAreFormattedParsedAndCompared() {
        // An ISO timestamp becomes day, month and year, then hour and minute: 2021-03-01T10:05
        // gives "01 03 2021, 10:05".
        assertEquals("01 03 2021, 10:05", "2021-03-01T10:05:00.000Z".changeDateFormat())
        assertEquals(listOf(2021, 3, 7), listOf("2021-03-07".getYear(), "2021-03-07".getMonth(), "2021-03-07".getDay()))
        // The two instants are only 4,000,000 ms, about 67 minutes, apart, yet the result is 1,
        // and -1 when swapped, so daysDiff is not the raw gap divided by a day's 86,400,000 ms.
        assertEquals(1, Date(90_000_000).daysDiff(86_000_000))
        assertEquals(-1, Date(86_000_000).daysDiff(90_000_000))

        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            // 1,614,592,800,000 ms is 2021-03-01 10:00 in UTC, which gives month/day/year
            // "03/01/21" and "10:00".
            assertEquals("03/01/21", 1_614_592_800_000L.timeMillisToDate())
            assertEquals("10:00", 1_614_592_800_000L.timeMillisToTime("HH:mm"))
        } finally {
            // Restored even on failure, so later tests in the same JVM keep the zone they started
            // with.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun textAndJsonHelpers() {
        // Every non-digit is dropped, dots and commas included: "Rp 12.500,-" gives 12500.
        assertEquals(12500, "Rp 12.500,-".removeSpecialCharInInt())
        assertEquals(listOf("a", "b"), "[\"a\",\"b\"]".fromJsonToList())
        assertEquals(7, mapOf("count" to 7).toJsonElement().asJsonObject["count"].asInt)
    }

    @Test
    fun deleteFileRemovesAFolderWithItsFiles() {
        val folder = File(Host.app.cacheDir, "clips").apply { mkdirs() }
        File(folder, "one.mp3").writeText("1")
        File(folder, "two.mp3").writeText("2")
        // Takes a path string and removes a folder that still holds files.
        deleteFile(folder.path)
        assertFalse(folder.exists())
    }

    @Test
    fun chipsAndBackgrounds() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val group = ChipGroup(activity)
        // The third argument sets whether the new chip starts checked; every chip is checkable.
        group.addChip(activity, "Gen 1", true)
        val chip = group.getChildAt(0) as Chip
        assertEquals("Gen 1", chip.text.toString())
        assertTrue(chip.isCheckable)
        assertTrue(chip.isChecked)
        group.addChip(activity, "Gen 2", false)
        assertFalse((group.getChildAt(1) as Chip).isChecked)

        val image = ImageView(activity).apply { setImageviewBackground(activity, R.drawable.ic_like_on) }
        val layout = ConstraintLayout(activity).apply { setConstraintBackground(activity, R.drawable.ic_like_off) }
        // The helpers set the view's background, not an ImageView's image, so the background is
        // what gets checked.
        assertEquals(R.drawable.ic_like_on, shadowOf(image.background).createdFromResId)
        assertEquals(R.drawable.ic_like_off, shadowOf(layout.background).createdFromResId)
    }

    @Test
    fun waitForNetworkReturnsOnceOneIsAvailable() {
        val connectivity = Host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Unconfined with UNDISPATCHED runs the coroutine on this thread up to its first
        // suspension, so by the next line waitForNetwork has registered its callback and is
        // waiting.
        val waiting = GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { connectivity.waitForNetwork() }
        assertFalse(waiting.isCompleted)
        val network: Network = ShadowNetwork.newInstance(42)
        // Calling onAvailable resumes the waiting coroutine on this thread, so its result is ready
        // by the next line.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
        assertSame(network, waiting.getCompleted())
        // No callback is left registered once a network has been delivered.
        assertTrue(shadowOf(connectivity).networkCallbacks.isEmpty())
    }
}
