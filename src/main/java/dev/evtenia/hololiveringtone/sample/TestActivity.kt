/*
 * Counts how often each distinct value occurs in a fixed integer list when the activity is
 * created, and writes one debug log line per value.
 */
package dev.evtenia.hololiveringtone.sample

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import dev.evtenia.hololiveringtone.R
import dev.evtenia.hololiveringtone.databinding.ActivityTestBinding

class TestActivity : AppCompatActivity() {

    private val binding: ActivityTestBinding by lazy {
        ActivityTestBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataArray = arrayOf(60, 90, 90, 25, 40, 40, 40)
        solution(dataArray.toList())
    }

    private fun solution(data: List<Int>) {
        // distinct keeps first-occurrence order, so 60,90,90,25,40,40,40 logs 60 once, 90 twice,
        // 25 once and 40 three times.
        val uniqueData = data.distinct()
        uniqueData.forEach {
            var key = 0
            // A full pass over the list for each distinct value makes the count quadratic in the
            // list size.
            for (i in data.indices) {
                if (it == data[i]) {
                    key++
                }
            }
            Log.d("Solution: ", "$it tampil $key kali")
        }
    }
}
