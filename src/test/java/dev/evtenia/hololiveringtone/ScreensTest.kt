/*
 * Drives the app's screens under Robolectric after MainActivity has synced from the server
 * replacement: before each test Host.mainSynced waits until the database holds 4 noises and 3
 * characters, and after each one Host.reset stops Koin and calls MainDatabase.destroyInstance so
 * the next test starts over. Tests act through clicks, menu actions and direct DAO writes, then
 * poll with Host.waitUntil, which idles the main looper between checks so database reads and list
 * updates can land. Activities a screen starts are read from Robolectric's record of started
 * intents instead of being run, and lifecycle observer counts expose rows or tabs that keep
 * observing after being left.
 */
package dev.evtenia.hololiveringtone

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import dev.evtenia.hololiveringtone.data.local.MainDatabase
import dev.evtenia.hololiveringtone.sample.TestActivity
import dev.evtenia.hololiveringtone.ui.about.AboutActivity
import dev.evtenia.hololiveringtone.ui.detailcharacter.DetailCharacterActivity
import dev.evtenia.hololiveringtone.ui.main.MainActivity
import dev.evtenia.hololiveringtone.ui.main.discover.DiscoverFragment
import dev.evtenia.hololiveringtone.ui.main.downloaded.DownloadedFragment
import dev.evtenia.hololiveringtone.ui.main.favorite.FavoriteFragment
import dev.evtenia.hololiveringtone.ui.main.request.RequestFragment
import dev.evtenia.hololiveringtone.ui.search.SearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Assigned in syncFromServer before each test, so the database already holds the synced
     * characters and noises when a test body runs.
     */
    private lateinit var main: AppCompatActivity

    @Before
    fun syncFromServer() {
        main = Host.mainSynced()
    }

    @After
    fun tearDown() = Host.reset()

    /**
     * Takes one recorded intent off Robolectric's list, so each check consumes it, and gives null
     * when none is left, which Host.waitFor treats as not yet.
     */
    private fun started(from: android.app.Activity) = shadowOf(from).nextStartedActivity

    /**
     * Lays the list out again on every poll, since rows appear only once the adapter has data; a
     * row matches when one of its visible texts equals name exactly.
     */
    private fun rowOf(list: RecyclerView, name: String) =
        Host.waitFor { Host.rows(list).firstOrNull { name in Host.texts(it) } }

    /**
     * Sets a character's like flag straight through the DAO with no click on any screen; id is the
     * character id as a string, e.g. "2".
     */
    private fun like(id: String, value: Boolean) = MainDatabase.getInstance(Host.app).mainDao().updateLikeCharacter(id, value)

    @Test
    fun drawerSwapsTabsAndTheToolbarButtonsOpenTheirScreens() {
        val nav = main.findViewById<NavigationView>(R.id.nav_view)!!
        val title = main.findViewById<TextView>(R.id.tv_toolbar_title)!!
        val search = main.findViewById<View>(R.id.btn_search)!!
        val tabs = listOf(
            Triple(R.id.nav_downloaded, "Downloaded", DownloadedFragment::class.java),
            Triple(R.id.nav_favorite, "Favorite", FavoriteFragment::class.java),
            Triple(R.id.nav_request, "Request", RequestFragment::class.java),
            Triple(R.id.nav_discover, "Discover", DiscoverFragment::class.java)
        )
        // The whole round of tabs runs twice and main's observer count is taken after each round;
        // if leaving a tab kept its observers, the second count would be larger than the first.
        val observers = (1..2).map {
            for ((item, name, fragment) in tabs) {
                // Runs the drawer item's action as a selection would, without opening the drawer.
                nav.menu.performIdentifierAction(item, 0)
                Host.waitUntil { fragment.isInstance(main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)) }
                assertEquals(name, title.text.toString())
                assertEquals(if (name == "Discover") View.VISIBLE else View.GONE, search.visibility)
            }
            // The pause lets fragments that were left finish tearing down before observers are
            // counted.
            Host.settle(300)
            Host.observers(main)
        }
        // A tab left behind takes its observers with it.
        assertEquals(observers[0], observers[1])
        // Each click is checked at once against the intent it recorded, so the About check reads
        // its own entry and not the search one.
        search.performClick()
        assertEquals(SearchActivity::class.java.name, started(main).component!!.className)
        main.findViewById<View>(R.id.btn_more)!!.performClick()
        assertEquals(AboutActivity::class.java.name, started(main).component!!.className)
    }

    @Test
    fun recreatedMainKeepsTheTabThatWasPicked() {
        // A separate controller is built because recreate needs one; the activity from
        // syncFromServer stays alive but plays no part here.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<DrawerLayout>(R.id.drawer_layout)!!.openDrawer(GravityCompat.START, false)
        // The drawer opens without animation and its first child is taken as the RecyclerView of
        // menu rows, so the Favorite row is clicked as a user would click it, unlike the menu
        // action used in the first test.
        val drawerItems = controller.get().findViewById<NavigationView>(R.id.nav_view)!!.getChildAt(0) as RecyclerView
        Host.rows(drawerItems).first { "Favorite" in Host.texts(it) }.performClick()
        Host.waitUntil { controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) is FavoriteFragment }
        // recreate destroys and rebuilds the activity with its saved state, so the checks below
        // see the restored Favorite tab, not the Discover tab a fresh start shows.
        controller.recreate()
        Host.settle(300)
        val main = controller.get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) is FavoriteFragment)
        assertEquals("Favorite", main.findViewById<TextView>(R.id.tv_toolbar_title)!!.text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.btn_search)!!.visibility)
    }

    @Test
    fun backClosesTheDrawerFirst() {
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        drawer.openDrawer(GravityCompat.START, false)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // The first back press only starts closing the drawer and must not finish the activity;
        // the second, with the drawer closed, does.
        main.onBackPressed()
        // Each frame the system draws moves the closing drawer on.
        Host.waitUntil(3000) { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun detailShowsTheCharacterItsClipsLikeAndLinks() {
        // The character id travels as the "data_character" string extra; id "1" is the character
        // these checks expect to be Sora.
        val detail = Host.start(Intent(Host.app, DetailCharacterActivity::class.java).putExtra("data_character", "1"))
        val text = { id: Int -> detail.findViewById<TextView>(id)!!.text.toString() }
        Host.waitUntil { text(R.id.tv_name) == "Sora" }
        assertEquals(listOf("Gen 0", "May 15", "2017-09-07", "Soratomo", "160 cm", "The first of the group, a singer and dancer."),
            listOf(R.id.tv_region, R.id.tv_birthday, R.id.tv_debut, R.id.tv_fanbase, R.id.tv_height, R.id.tv_desc).map(text))
        val clips = detail.findViewById<RecyclerView>(R.id.rv_playlist)!!
        // containsAll, because the clip list may hold other rows besides these two, in any order.
        Host.waitUntil { Host.rows(clips).flatMap { Host.texts(it) }.containsAll(listOf("Good morning", "Nya")) }

        detail.findViewById<ImageView>(R.id.btn_like)!!.performClick()
        // The like is checked in the database first, where the flag reads back as "1", and then on
        // the button, whose drawable must now come from ic_like_on.
        Host.waitUntil { Host.query("SELECT isLiked FROM table_character WHERE _id = '1'") == "1" }
        Host.waitUntil { shadowOf(detail.findViewById<ImageView>(R.id.btn_like)!!.drawable).createdFromResId == R.drawable.ic_like_on }

        detail.findViewById<Button>(R.id.btn_youtube)!!.performClick()
        val youtube = started(detail)
        assertEquals(Intent.ACTION_VIEW, youtube.action)
        // The YouTube link names the YouTube app package explicitly, while the Twitter link is
        // checked only by its address.
        assertEquals("com.google.android.youtube", youtube.`package`)
        assertEquals("https://www.youtube.com/channel/sora", youtube.dataString)
        detail.findViewById<Button>(R.id.btn_twitter)!!.performClick()
        assertEquals("https://twitter.com/sora", started(detail).dataString)

        detail.findViewById<Button>(R.id.nav_back)!!.performClick()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun favoriteListsLikedCharactersUntilUnliked() {
        // Liked before the tab opens, so Matsuri, id 2, is the one row Favorite starts with.
        like("2", true)
        main.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.nav_favorite, 0)
        val favorite = Host.waitFor { main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? FavoriteFragment }
        val view = Host.waitFor { favorite.view }
        val list = view.findViewById<RecyclerView>(R.id.rv_character)
        val noData = view.findViewById<View>(R.id.ly_no_data)

        // The first visible text of each row is taken as its name.
        Host.waitUntil { Host.rows(list).map { Host.texts(it).first() } == listOf("Matsuri") }
        assertEquals(View.GONE, noData.visibility)
        // A row bound again to another character drops the ringtone count it followed before.
        val shown = listOf("1", "3").map { id ->
            like(id, true)
            // Each round adds a second row and removes it again, leaving Matsuri's row bound anew;
            // the count comes from the fragment's view lifecycle, not from the activity.
            Host.waitUntil { Host.rows(list).size == 2 }
            like(id, false)
            Host.waitUntil { Host.rows(list).size == 1 }
            Host.settle(300)
            Host.observers(favorite.viewLifecycleOwner)
        }
        assertEquals(shown[0], shown[1])
        // Clicking the row starts detail with that character's id, "2" for Matsuri.
        rowOf(list, "Matsuri").performClick()
        assertEquals("2", started(main).getStringExtra("data_character"))

        // Unliking from the row's own button empties the list, so the no-data view must turn
        // VISIBLE and the database flag read "0".
        rowOf(list, "Matsuri").findViewById<ImageView>(R.id.btn_like).performClick()
        Host.waitUntil { noData.visibility == View.VISIBLE && Host.rows(list).isEmpty() }
        assertEquals("0", Host.query("SELECT isLiked FROM table_character WHERE _id = '2'"))
    }

    @Test
    fun searchFiltersByLowerCasedNameLikesAndOpensDetail() {
        val search = Host.start(Intent(Host.app, SearchActivity::class.java))
        val list = search.findViewById<RecyclerView>(R.id.rv_character)!!
        val field = search.findViewById<SearchView>(R.id.search_view)!!
        // Sorted, so the check does not depend on the order the list shows.
        val names = { Host.rows(list).map { Host.texts(it).first() }.sorted() }
        Host.waitUntil { names() == listOf("Calliope", "Matsuri", "Sora") }
        val shown = Host.observers(search as AppCompatActivity)

        // The upper-case query still finds Sora; false only sets the text without submitting it.
        field.setQuery("SO", false)
        Host.waitUntil { names() == listOf("Sora") }
        // An empty query brings back all three characters.
        field.setQuery("", false)
        Host.waitUntil { names().size == 3 }
        // Rows bound again to other characters drop the ringtone counts they followed before.
        Host.settle(300)
        assertEquals(shown, Host.observers(search))

        // Liking from a search row writes the same table, checked here for id 3, Calliope.
        rowOf(list, "Calliope").findViewById<ImageView>(R.id.btn_like).performClick()
        Host.waitUntil { Host.query("SELECT isLiked FROM table_character WHERE _id = '3'") == "1" }
        rowOf(list, "Calliope").performClick()
        assertEquals("3", started(search).getStringExtra("data_character"))

        // The first ImageButton child of the toolbar is taken as its up button, and clicking it
        // must finish the search screen.
        val toolbar = search.findViewById<Toolbar>(R.id.toolbar)!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(search.isFinishing)
    }

    @Test
    fun aboutShowsTheVersionAndRateFallsBackToTheStorePage() {
        // This device has no store app, so nothing answers the review service.
        shadowOf(Host.app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE")
        val about = Host.start(Intent(Host.app, AboutActivity::class.java))
        assertEquals("v1.0.0", about.findViewById<TextView>(R.id.tv_version)!!.text.toString())
        about.findViewById<Button>(R.id.btn_rate)!!.performClick()
        // Polled rather than read once, since the market intent may be recorded only after the
        // click returns; started gives null until then.
        val store = Host.waitFor { started(about) }
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${Host.app.packageName}", store.dataString)
    }

    @Test
    fun sampleScreenLogsHowOftenEachValueOccurs() {
        // Only DEBUG entries count, under the tag "Solution: " with its colon and space; each
        // expected line pairs a value with a count, e.g. 40 with 3, and the order matters because
        // assertEquals compares lists.
        Robolectric.buildActivity(TestActivity::class.java).setup()
        assertEquals(listOf("60 tampil 1 kali", "90 tampil 2 kali", "25 tampil 1 kali", "40 tampil 3 kali"),
            ShadowLog.getLogsForTag("Solution: ").filter { it.type == Log.DEBUG }.map { it.msg })
    }
}
