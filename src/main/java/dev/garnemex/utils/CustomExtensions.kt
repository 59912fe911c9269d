/*
 * Small extension and top-level helpers for Gson conversion to and from JSON, reading text from
 * input views, time formatting, file deletion, and building filter chips or drawable backgrounds.
 * The helpers share no state. Each date helper builds a fresh SimpleDateFormat in the device's
 * default locale and time zone, so calls are independent and order does not matter.
 */
package dev.garnemex.utils

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.karumi.dexter.R
import dev.garnemex.utils.ext.regex
import java.io.File
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Date

fun Any.toJsonElement(): JsonElement {
    return Gson().toJsonTree(this)
}

fun String.fromJsonToList() : List<String> {
    // Gson yields null for empty or "null" input, and the cast to a non-null list then throws.
    return Gson().fromJson(this, object : TypeToken<List<String?>?>() {}.type) as List<String>
}

fun EditText.getString(): String {
    return this.text.toString()
}

fun Chip.getString(): String {
    return this.text.toString()
}

fun String.removeSpecialCharInInt(): Int{
    // toInt throws NumberFormatException when the stripped text is empty, is not a plain integer,
    // or is outside Int range.
    return this.replace(regex() ,"").toInt()
}

fun getDateFormat(): SimpleDateFormat {
    return SimpleDateFormat("MM/dd/yy, hh:mm:ss a")
}

fun getTimeNow(format: String = "MM/dd/yy, hh:mm:ss a"): String {
    val formatter = SimpleDateFormat(format)
    return formatter.format(Date())
}

fun getTimestamp(): String {
    // API 26 and above returns an ISO-8601 UTC instant string, while older devices get raw epoch
    // milliseconds, so the two outputs have different formats.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        DateTimeFormatter.ISO_INSTANT
            .format(Instant.now())
            .toString()
    } else {
        System.currentTimeMillis().toString()
    }
}

fun deleteFile(target: String) {
    val fDelete = File(target)
    // A plain file or an empty directory is removed here; a non-empty directory survives this call
    // and is emptied below.
    fDelete.delete()
    if (fDelete.exists() && fDelete.isDirectory) {
        for (child in fDelete.listFiles()!!) {
            child.delete()
        }
        // The directory can only be removed once it is empty
        fDelete.delete()
    }
}

fun Long.timeMillisToDateTime(format: String? = null): String {
    // hh is the 12-hour clock, so 13:05 renders as 01:05 PM.
    val locFormat = format ?: "MM/dd/yy, hh:mm:ss aa"
    val formatter = SimpleDateFormat(locFormat)
    return formatter.format(Date(this))
}

fun Long.timeMillisToDate(format: String? = null): String {
    val locFormat = format ?: "MM/dd/yy"
    val formatter = SimpleDateFormat(locFormat)
    return formatter.format(Date(this))
}

fun Long.timeMillisToTime(format: String? = null): String {
    val locFormat = format ?: "hh:mm a"
    val formatter = SimpleDateFormat(locFormat)
    return formatter.format(Date(this))
}

fun ChipGroup.addChip(context: Context, label: String, checked: Boolean) {
    // The theme wrapper applies the filter chip style, and the generated id lets ChipGroup track
    // the chip's checked state.
    val chip = Chip(ContextThemeWrapper(context, R.style.Widget_MaterialComponents_Chip_Filter)).apply {
        id = View.generateViewId()
        text = label
        isClickable = true
        isCheckable = true
        setChecked(checked)
        isCheckedIconVisible = true
        isFocusable = true
    }
    addView(chip)
}

fun ConstraintLayout.setConstraintBackground(context: Context, imgUrl: Int) {
    background = ContextCompat.getDrawable(context, imgUrl)
}

fun ImageView.setImageviewBackground(context: Context, imgUrl: Int) {
    background = ContextCompat.getDrawable(context, imgUrl)
}
