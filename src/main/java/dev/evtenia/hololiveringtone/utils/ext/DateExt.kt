/*
 * Extension helpers that format Date values, give relative time spans, count day differences, and
 * reformat date strings, either ISO timestamps or strings that start with yyyy-MM-dd.
 */
package dev.evtenia.hololiveringtone.utils.ext

import android.os.Build
import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

fun Date.format(pattern: String): String {
    return SimpleDateFormat(pattern).format(this)
}

fun Date.calendar(): Calendar {
    val calendar = Calendar.getInstance()
    calendar.time = this
    return calendar
}
fun Date.formatRelative(minResolution: Long): CharSequence {
    return DateUtils.getRelativeTimeSpanString(
        time,
        System.currentTimeMillis(),
        minResolution
    )
}

/**
 * Both values are cut to whole days since the epoch by integer division, so the days count in UTC;
 * for example, 1.5 days minus 0.9 days gives 1 - 0 = 1.
 */
fun Date.daysDiff(other: Long): Int {
    val timeA = time / TimeUnit.DAYS.toMillis(1)
    val timeB = other / TimeUnit.DAYS.toMillis(1)
    return (timeA - timeB).toInt()
}

fun String.changeDateFormat(): String {
    // Below API 26 java.time is missing, so the pattern needs exactly milliseconds and a literal
    // trailing Z; either branch keeps the written clock fields.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ){
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val date = sdf.parse(this)
        return SimpleDateFormat("dd MM yyyy, HH:mm").format(date)
    } else {
        val date = LocalDateTime.parse(this, DateTimeFormatter.ISO_DATE_TIME)
        return date.format(DateTimeFormatter.ofPattern("dd MM yyyy, HH:mm"))
    }
}

/**
 * Parsing reads only the leading yyyy-MM-dd, so "2021-03-07T10:00" gives 2021; getMonth would give
 * 3.
 */
fun String.getYear(): Int{
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    val date = sdf.parse(this)
    return SimpleDateFormat("yyyy").format(date).toInt()
}

fun String.getMonth(): Int{
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    val date = sdf.parse(this)
    return SimpleDateFormat("MM").format(date).toInt()
}

fun String.getDay(): Int{
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    val date = sdf.parse(this)
    return SimpleDateFormat("dd").format(date).toInt()
}
