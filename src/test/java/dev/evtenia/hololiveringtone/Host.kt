package dev.evtenia.hololiveringtone

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import dev.evtenia.hololiveringtone.data.local.MainDatabase
import dev.evtenia.hololiveringtone.ui.main.MainActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The host's part in the tests: runs the main looper, starts activities the way the system would,
 * and clears the process-wide state that Robolectric keeps between tests.
 */
object Host {
    fun <T> waitFor(timeoutMs: Long = 15000, value: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Lets the app run for a while: network answers, database reads, images. */
    fun settle(ms: Long = 1000) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean) {
        waitFor(timeoutMs) { if (condition()) true else null }
    }

    /** Starts the activity that the app asked for last from [from], as the system would. */
    fun follow(from: Activity): Activity {
        val intent = waitFor { shadowOf(from).nextStartedActivity }
        return start(intent)
    }

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** MainActivity once Discover has stored every character and noise of the server. */
    fun mainSynced(): AppCompatActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { query("SELECT COUNT(*) FROM table_noise") == "4" && query("SELECT COUNT(*) FROM table_character") == "3" }
        return main
    }

    /** The launcher's part: the activity that answers MAIN / LAUNCHER for this package. */
    fun launch(): Activity {
        val context = app
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val info = context.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        return start(intent.setClassName(info.packageName, info.name))
    }

    val app get() = RuntimeEnvironment.getApplication()

    /** A value read straight from the app's database, e.g. "SELECT COUNT(*) FROM table_noise". */
    fun query(sql: String, vararg args: Any?): String? =
        MainDatabase.getInstance(app).query(sql, args).use { if (it.moveToFirst()) it.getString(0) else null }

    /** The rows a list shows once the app has drawn it. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** A GET from the server replacement, as the app's own client would make it. */
    fun get(path: String): String =
        OkHttpClient().newCall(Request.Builder().url(app.getString(R.string.base_url) + path).build()).execute().use { it.body()!!.string() }

    /** How many observers watch [owner]'s lifecycle, e.g. the LiveData that its screen follows. */
    fun observers(owner: LifecycleOwner): Int = (owner.lifecycle as LifecycleRegistry).observerCount

    fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun reset() {
        stopKoin()
        MainDatabase.destroyInstance()
    }
}
