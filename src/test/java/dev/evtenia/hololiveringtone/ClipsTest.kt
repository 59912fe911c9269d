/*
 * Drives the character detail screen and the downloaded tab under Robolectric: previewing clips,
 * downloading them through the progress dialog, setting them as ringtone or alarm, and deleting
 * them. Every test begins from Host.mainSynced and ends with Host.reset. The tests read back what
 * the app did from the view tree, toasts, dialogs, database queries and the ringtone folder on
 * external storage. Where a test needs only a stored clip, it writes the file itself and flags the
 * noise row directly, skipping the download flow.
 */
package dev.evtenia.hololiveringtone

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.skydoves.powermenu.PowerMenu
import dev.evtenia.hololiveringtone.data.local.MainDatabase
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity
import dev.evtenia.hololiveringtone.ui.detailcharacter.DetailCharacterActivity
import dev.evtenia.hololiveringtone.ui.main.MainActivity
import dev.evtenia.hololiveringtone.ui.main.downloaded.DownloadedFragment
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ClipsTest {
    /**
     * This is a getter rather than a stored value, so the path is built from the external storage
     * directory each time it is read, not when the class is constructed.
     */
    private val ringtones get() =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "hololive/ringtone")

    /**
     * Set before every test. downloadedTab uses it to reach the drawer, and the alarm test uses
     * its content resolver.
     */
    private lateinit var main: AppCompatActivity

    @Before
    fun syncFromServer() {
        main = Host.mainSynced()
    }

    @After
    fun tearDown() = Host.reset()

    /**
     * Opens the detail screen for one character, passing the id as the data_character extra.
     * Character 1's playlist holds Nya and Good morning.
     */
    private fun detail(characterId: String): Activity =
        Host.start(Intent(Host.app, DetailCharacterActivity::class.java).putExtra("data_character", characterId))

    /**
     * Finds the playlist row whose texts contain the title. Tests call this again after each
     * change instead of holding on to a row, because a RecyclerView can hand the same view to
     * another item.
     */
    private fun row(activity: Activity, title: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.rv_playlist)!!
        return Host.waitFor { Host.rows(list).firstOrNull { title in Host.texts(it) } }
    }

    /**
     * Gives the drawable resource id that a row's icon was created from, via Robolectric's shadow.
     * The tests compare it with the play, pause and download drawables to read the row's state.
     */
    private fun icon(row: View, id: Int) = shadowOf(row.findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * Writes the bytes to clip-<id>.mp3 in the ringtone folder and marks that noise as downloaded
     * with the file's path. For example, id 21 gives clip-21.mp3, which the downloaded tab later
     * lists as clip-21.
     */
    private fun markDownloaded(noiseId: String, bytes: ByteArray): File {
        val file = File(ringtones.apply { mkdirs() }, "clip-$noiseId.mp3").apply { writeBytes(bytes) }
        MainDatabase.getInstance(Host.app).mainDao().updateDownloadedNoise(noiseId, true, file.path)
        return file
    }

    /** Taps download with the storage permissions already granted by the user. */
    private fun download(activity: Activity, title: String) {
        shadowOf(Host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        row(activity, title).findViewById<ImageView>(R.id.btn_download).performClick()
    }

    /**
     * Sets the WRITE_SETTINGS app-op for this app's uid and package, which decides whether the app
     * may change the system's default sounds. Tests switch it between ignored and allowed.
     */
    private fun writeSettings(mode: Int) {
        val appOps = Host.app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), Host.app.packageName, mode)
    }

    /**
     * Play on one row turns that row's icon to pause, and a second tap turns it back. A second row
     * then plays its own clip until the clip ends, which the longer 20000 ms wait allows for.
     */
    @Test
    fun previewPlaysPausesAndFollowsTheRow() {
        val activity = detail("1")
        row(activity, "Nya").findViewById<ImageView>(R.id.btn_play).performClick()
        Host.waitUntil { icon(row(activity, "Nya"), R.id.btn_play) == R.drawable.ic_btn_pause }
        // While Nya plays, the other row keeps its play icon.
        assertEquals(R.drawable.ic_btn_play_for_black, icon(row(activity, "Good morning"), R.id.btn_play))

        row(activity, "Nya").findViewById<ImageView>(R.id.btn_play).performClick()
        Host.waitUntil { icon(row(activity, "Nya"), R.id.btn_play) == R.drawable.ic_btn_play_for_black }

        // Another row starts its own clip, and the end of playback resets the row.
        row(activity, "Good morning").findViewById<ImageView>(R.id.btn_play).performClick()
        Host.waitUntil { icon(row(activity, "Good morning"), R.id.btn_play) == R.drawable.ic_btn_pause }
        Host.waitUntil(20000) { icon(row(activity, "Good morning"), R.id.btn_play) == R.drawable.ic_btn_play_for_black }
    }

    @Test
    fun previewOfflineAsksForTheNetwork() {
        val activity = detail("1")
        val connectivity = Host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes isNetworkAvailable return false, so the tap only shows the
        // network toast and the row keeps its play icon.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        row(activity, "Nya").findViewById<ImageView>(R.id.btn_play).performClick()
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.ic_btn_play_for_black, icon(row(activity, "Nya"), R.id.btn_play))
    }

    @Test
    fun sixthDownloadGoesThroughTheAdThenSavesTheClip() {
        // With the counter at 5, this tap is the sixth download, and the assertion expects the tap
        // itself to leave the counter at 1.
        MainActivity.downloadCount = 5
        val activity = detail("1")
        download(activity, "Nya")
        assertEquals(1, MainActivity.downloadCount)

        // The progress dialog titles the download as the character's name, a dash and the clip
        // title, and the saved file takes the same name with .mp3.
        val dialog = Host.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("Download Sora - Nya", dialog.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        val file = File(ringtones, "Sora - Nya.mp3")
        // Noise 12, which is Nya, gets the file's path, and its isDownloaded flag reads 1.
        Host.waitUntil { Host.query("SELECT url FROM table_noise WHERE _id = '12'") == file.path }
        assertEquals("1", Host.query("SELECT isDownloaded FROM table_noise WHERE _id = '12'"))
        // The saved file must hold exactly the bytes of the server's clip file at that path.
        assertArrayEquals(File("stubs/server/data/files/sora_nya.wav").readBytes(), file.readBytes())
        Host.waitUntil { ShadowToast.getTextOfLatestToast() == "Download success" }
        // After the success toast, the dialog reads 100% and has closed, and the row's download
        // icon switches to its on state.
        assertEquals("100%", dialog.findViewById<TextView>(R.id.tv_percent)!!.text.toString())
        assertFalse(dialog.isShowing)
        Host.waitUntil { icon(row(activity, "Nya"), R.id.btn_download) == R.drawable.ic_download_on }
    }

    @Test
    fun missingClipFailsAfterRetriesAndCancelRemovesTheFile() {
        MainActivity.downloadCount = 0
        // Adds a noise for character 1 whose file the server answers with HTTP_NOT_FOUND.
        MainDatabase.getInstance(Host.app).mainDao()
            .addNoise(NoiseEntity("19", "1", "Sora", "Lost", "lost.wav", "", "00:01", ""))
        val activity = detail("1")
        // Nya is downloaded to success before Lost starts, so a finished download already exists
        // when Lost fails.
        download(activity, "Nya")
        Host.waitUntil { ShadowToast.getTextOfLatestToast() == "Download success" }
        download(activity, "Lost")
        assertEquals(2, MainActivity.downloadCount)

        val dialog = Host.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val failed = dialog.findViewById<LinearLayout>(R.id.ly_download_failed)!!
        // The dialog's failed panel becomes visible and names the error code.
        Host.waitUntil { failed.visibility == View.VISIBLE }
        assertEquals("Download failed: HTTP_NOT_FOUND", dialog.findViewById<TextView>(R.id.tv_download_failed)!!.text.toString())
        // The first try and five retries, each seen once: the finished download's listener is gone.
        Host.settle(500)
        assertEquals(6, ShadowLog.getLogsForTag("DetailCharacterActivity").count { it.msg == "HTTP_NOT_FOUND" })
        // Cancel closes the dialog, leaves no file under the download's name, and keeps the
        // noise's isDownloaded at 0.
        dialog.findViewById<Button>(R.id.btn_cancel)!!.performClick()
        assertFalse(dialog.isShowing)
        assertFalse(File(ringtones, "Sora - Lost.mp3").exists())
        assertEquals("0", Host.query("SELECT isDownloaded FROM table_noise WHERE _id = '19'"))
    }

    /**
     * Reads the PowerMenu held by a private lazy property named moreMenu, through the
     * moreMenu$delegate backing field of that by-lazy property, and creates the menu by reading
     * value. This breaks if the property is renamed or stops being a by-lazy delegate.
     */
    private fun moreMenu(owner: Any): PowerMenu {
        val field = owner.javaClass.getDeclaredField("moreMenu\$delegate").apply { isAccessible = true }
        return (field.get(owner) as Lazy<*>).value as PowerMenu
    }

    @Test
    fun setAsSoundNeedsWriteSettingsThenCopiesTheClipAndSetsTheDefault() {
        val clip = byteArrayOf(1, 2, 3, 4, 5)
        // Noise 12 is Nya, stored as downloaded with five known bytes so that the copy into the
        // media store can be compared.
        markDownloaded("12", clip)
        // With WRITE_SETTINGS ignored, the more button starts the system page that grants that
        // permission for this package.
        writeSettings(AppOpsManager.MODE_IGNORED)
        val activity = detail("1")
        row(activity, "Nya").findViewById<View>(R.id.btn_more).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.action)
        assertEquals("package:${Host.app.packageName}", settings.dataString)

        // Once the permission is allowed, the same button opens the menu.
        writeSettings(AppOpsManager.MODE_ALLOWED)
        val stored = ByteArrayOutputStream()
        // Robolectric numbers the rows that the app inserts from 1.
        val entry = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build()
        // Whatever the app writes to that media entry is captured in stored.
        shadowOf(activity.contentResolver).registerOutputStream(entry, stored)
        Host.settle(300)
        row(activity, "Nya").findViewById<View>(R.id.btn_more).performClick()
        // Item 1 of the detail menu sets the clip as ringtone. The success toast appears, the
        // entry holds the clip's bytes, and the entry becomes the default ringtone.
        moreMenu(activity).menuListView.performItemClick(null, 1, 1)
        Host.settle(300)
        assertEquals("Set as ringtone success", ShadowToast.getTextOfLatestToast())
        assertArrayEquals(clip, stored.toByteArray())
        assertEquals(entry, RingtoneManager.getActualDefaultRingtoneUri(Host.app, RingtoneManager.TYPE_RINGTONE))

        // Good morning is not downloaded, so item 0 only asks the user to download it first.
        row(activity, "Good morning").findViewById<View>(R.id.btn_more).performClick()
        moreMenu(activity).menuListView.performItemClick(null, 0, 0)
        assertEquals("Please download first before using it!", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Opens the downloaded tab through the navigation drawer's menu and returns the fragment once
     * the nav host holds it.
     */
    private fun downloadedTab(): DownloadedFragment {
        main.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.nav_downloaded, 0)
        return Host.waitFor { main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? DownloadedFragment }
    }

    @Test
    fun downloadedTabShowsItsClipsPlaysThemAndSetsThemAsAlarm() {
        val tab = downloadedTab()
        val view = Host.waitFor { tab.view }
        // With nothing downloaded yet, the tab shows its empty layout.
        Host.waitUntil { view.findViewById<View>(R.id.ly_no_data).visibility == View.VISIBLE }

        val clip = byteArrayOf(9, 8, 7)
        // Clip 21 is flagged after the tab is open, so the list must follow the database. It shows
        // one row with the file name and the duration.
        markDownloaded("21", clip)
        val list = view.findViewById<RecyclerView>(R.id.rv_downloaded_noise)
        val row = Host.waitFor { Host.rows(list).singleOrNull() }
        assertEquals(listOf("clip-21", "00:01"), Host.texts(row))
        assertEquals(View.GONE, view.findViewById<View>(R.id.ly_no_data).visibility)

        // Play turns this row's icon to pause.
        row.findViewById<ImageView>(R.id.btn_play).performClick()
        Host.waitUntil { icon(Host.rows(list).single(), R.id.btn_play) == R.drawable.ic_btn_pause }

        val stored = ByteArrayOutputStream()
        // Robolectric numbers the rows that the app inserts from 1.
        val entry = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build()
        shadowOf(main.contentResolver).registerOutputStream(entry, stored)
        Host.rows(list).single().findViewById<View>(R.id.btn_more).performClick()
        // In this tab's menu, item 0 sets the clip as alarm. The clip's bytes are copied into the
        // media entry, and that entry becomes the default alarm.
        moreMenu(tab).menuListView.performItemClick(null, 0, 0)
        Host.settle(300)
        assertEquals("Set as alarm success", ShadowToast.getTextOfLatestToast())
        assertArrayEquals(clip, stored.toByteArray())
        assertEquals(entry, RingtoneManager.getActualDefaultRingtoneUri(Host.app, RingtoneManager.TYPE_ALARM))
    }

    @Test
    fun deleteMarksTheClipAndRemovesTheFileOnlyWhenTicked() {
        // Two downloaded clips. Both lose their downloaded flag when deleted, but only a ticked
        // delete removes the file.
        val kept = markDownloaded("11", byteArrayOf(1))
        val removed = markDownloaded("21", byteArrayOf(2))
        val view = Host.waitFor { downloadedTab().view }
        val list = view.findViewById<RecyclerView>(R.id.rv_downloaded_noise)

        fun delete(name: String, tick: Boolean) {
            Host.waitFor { Host.rows(list).firstOrNull { name in Host.texts(it) } }
                .findViewById<View>(R.id.btn_delete).performClick()
            val dialog = Host.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
            // The checkbox decides whether the file is deleted along with the flag.
            dialog.findViewById<CheckBox>(R.id.cb_delete)!!.isChecked = tick
            dialog.findViewById<Button>(R.id.btn_delete)!!.performClick()
            Host.waitUntil { !dialog.isShowing }
        }
        // This delete is ticked, so clip-21's file is deleted.
        delete("clip-21", tick = true)
        // The row left moves up without being bound again; its play button still follows it.
        Host.waitFor { Host.rows(list).singleOrNull() }.findViewById<View>(R.id.btn_play).performClick()
        Host.waitUntil { icon(Host.rows(list).single(), R.id.btn_play) == R.drawable.ic_btn_pause }
        // This delete is unticked, so clip-11 leaves the list but its file stays on disk.
        delete("clip-11", tick = false)
        assertTrue(kept.exists())
        assertFalse(removed.exists())
        // No noise stays flagged as downloaded, and the empty layout comes back.
        assertEquals("0", Host.query("SELECT COUNT(*) FROM table_noise WHERE isDownloaded = 1"))
        Host.waitUntil { view.findViewById<View>(R.id.ly_no_data).visibility == View.VISIBLE }
    }
}
