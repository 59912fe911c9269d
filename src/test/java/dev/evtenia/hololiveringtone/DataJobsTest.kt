/*
 * Checks the startup sync and the screens that depend on stored data. It covers the splash sync
 * that stores characters and noises, the update dialog for another installed version name, an
 * offline start, the error resource from a failing request, the discover list with likes, and the
 * request tab. Tests read the database through Host.query and take the DAO and repository from
 * Koin's global context. Host.reset runs after each test.
 */
package dev.evtenia.hololiveringtone

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import dev.evtenia.hololiveringtone.data.local.MainDatabase
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity
import dev.evtenia.hololiveringtone.data.repo.MainRepo
import dev.evtenia.hololiveringtone.ui.detailcharacter.DetailCharacterActivity
import dev.evtenia.hololiveringtone.ui.main.MainActivity
import dev.evtenia.hololiveringtone.ui.main.request.RequestFragment
import dev.evtenia.hololiveringtone.utils.Status
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DataJobsTest {
    @After
    fun tearDown() = Host.reset()

    /**
     * Changes the version name that Robolectric reports for this package, so the splash screen
     * sees a different installed version.
     */
    private fun installedVersion(name: String) {
        shadowOf(Host.app.packageManager).getInternalMutablePackageInfo(Host.app.packageName).versionName = name
    }

    /**
     * Returns a button of the latest dialog once a button with that id can be found.
     */
    private fun updateDialogButton(id: Int): Button =
        Host.waitFor { ShadowDialog.getLatestDialog()?.findViewById<Button>(id) }

    @Test
    fun sameVersionSyncsEveryCharacterAndNoiseThenOpensMain() {
        val main = Host.follow(Host.launch())
        assertTrue(main is MainActivity)
        // After the sync, the database holds three characters and four noises.
        Host.waitUntil { Host.query("SELECT COUNT(*) FROM table_noise") == "4" }
        assertEquals("3", Host.query("SELECT COUNT(*) FROM table_character"))
        // Each character's clips come back once, whatever the number of characters stored.
        val dao = GlobalContext.get().get<MainDatabase>().mainDao()
        // Each DAO LiveData is observed forever so that it becomes active and gets a value. Each
        // character's sorted titles must then be exactly its server clips: two, one and one.
        val counts = listOf("1", "2", "3").map { id ->
            val live = dao.getNoises(id)
            live.observeForever { }
            Host.waitFor { live.value }.map { it.title }.sorted()
        }
        assertEquals(listOf(listOf("Good morning", "Nya"), listOf("Wasshoi"), listOf("Guh")), counts)
    }

    @Test
    fun databaseOfAnEarlierVersionOpensWithItsRows() {
        val database = MainDatabase.getInstance(Host.app)
        // A row is written, the stored version is set to 2, and the database is closed and its
        // instance dropped. Reading afterwards must still return the row, so opening a version 2
        // database keeps its data.
        database.mainDao().addNoise(NoiseEntity("31", "1", "Sora", "Kept", "kept.wav", "", "00:01", ""))
        database.openHelper.writableDatabase.version = 2
        database.close()
        MainDatabase.destroyInstance()
        assertEquals("Kept", Host.query("SELECT title FROM table_noise WHERE _id = '31'"))
    }

    @Test
    fun otherVersionShowsUpdateDialogAndCancelGoesOn() {
        // With another version name, the splash shows the update dialog, and cancel lets it go on
        // to the main screen.
        installedVersion("0.9.0")
        val splash = Host.launch()
        updateDialogButton(R.id.btn_cancel).performClick()
        assertTrue(Host.follow(splash) is MainActivity)
    }

    @Test
    fun updateOpensTheStorePageAndFinishes() {
        // Update starts a market view of this package and finishes the splash screen.
        installedVersion("0.9.0")
        val splash = Host.launch()
        updateDialogButton(R.id.btn_update).performClick()
        val store = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${Host.app.packageName}", store.dataString)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun offlineStartShowsTheErrorAndStillOpensMain() {
        val connectivity = Host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Offline, the splash shows the connection toast, still opens the main screen, and stores
        // no characters.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val main = Host.follow(Host.launch())
        assertTrue(main is MainActivity)
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertEquals("0", Host.query("SELECT COUNT(*) FROM table_character"))
    }

    @Test
    fun serverErrorBecomesAnErrorResource() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // This request is answered with 404. It must come back as an ERROR resource whose message
        // contains the code, rather than as a thrown exception.
        val result = runBlocking { GlobalContext.get().get<MainRepo>().getMainDataTest() }
        assertEquals(Status.ERROR, result.status)
        assertTrue(result.message!!.contains("404"))
    }

    @Test
    fun discoverListsStoredCharactersKeepsLikesAndOpensDetail() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.rv_character)!!
        // Sora's row shows the name, the label Gen 0 that getHoloGen makes from region 0, and a
        // count of two ringtones.
        Host.waitFor {
            Host.rows(list).firstOrNull { row ->
                Host.texts(row).containsAll(listOf("Sora", "Gen 0", "2 ringtones"))
            }
        }
        val owner = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.viewLifecycleOwner
        // Three like taps set isLiked to 1, then 0, then 1, and the icon follows each time. After
        // each tap, the observers on the view lifecycle owner are recorded so they can be
        // compared.
        val shown = listOf(true, false, true).map { liked ->
            Host.rows(list).first { "Sora" in Host.texts(it) }.findViewById<ImageView>(R.id.btn_like).performClick()
            Host.waitUntil { Host.query("SELECT isLiked FROM table_character WHERE _id = '1'") == if (liked) "1" else "0" }
            Host.waitUntil {
                val row = Host.rows(list).first { "Sora" in Host.texts(it) }
                shadowOf(row.findViewById<ImageView>(R.id.btn_like).drawable).createdFromResId == if (liked) R.drawable.ic_like_on else R.drawable.ic_like_off
            }
            Host.settle(500)
            Host.observers(owner)
        }
        // A row bound again drops the ringtone count it followed before.
        shown.drop(1).forEach { assertEquals(shown[0], it) }
        // Tapping the row starts the detail screen with the character's id as data_character.
        Host.rows(list).first { "Sora" in Host.texts(it) }.performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(DetailCharacterActivity::class.java.name, detail.component!!.className)
        assertEquals("1", detail.getStringExtra("data_character"))
    }

    @Test
    fun requestTabFiltersPicksAndSendsTheRequest() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get() as AppCompatActivity
        // Waits for all three characters to be stored before opening the request tab.
        Host.waitUntil { Host.query("SELECT COUNT(*) FROM table_character") == "3" }
        main.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view)!!
            .menu.performIdentifierAction(R.id.nav_request, 0)
        val fragment = Host.waitFor { main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? RequestFragment }
        val view = Host.waitFor { fragment.view }
        val list = view.findViewById<RecyclerView>(R.id.rv_character)
        Host.waitUntil { Host.rows(list).size == 3 }

        // Typing mats narrows the list to Matsuri alone, and picking that row fills the selection
        // label.
        view.findViewById<EditText>(R.id.et_search).setText("mats")
        val matsuri = Host.waitFor { Host.rows(list).singleOrNull()?.takeIf { "Matsuri" in Host.texts(it) } }
        matsuri.performClick()
        assertEquals("Matsuri", view.findViewById<TextView>(R.id.tv_selected).text.toString())

        // A unique text lets the stored request be found on the server.
        val text = "More festival clips ${System.nanoTime()}"
        view.findViewById<EditText>(R.id.et_request).setText(text)
        view.findViewById<Button>(R.id.btn_send).performClick()
        Host.waitUntil { ShadowToast.getTextOfLatestToast() == "Request sent" }
        // The server's request records must hold the character's id and name and the text exactly
        // as sent.
        val stored = Host.get("api/api.php/records/request")
        assertTrue(stored.contains("\"id_character\":\"2\",\"name\":\"Matsuri\",\"request\":\"$text\""))
    }
}
