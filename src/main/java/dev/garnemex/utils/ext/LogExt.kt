/*
 * Thin wrappers that write a message to Android's log at error or debug level under the given tag.
 */
package dev.garnemex.utils.ext

import android.util.Log

fun logE(tag: String, message: String) {
    Log.e(tag, message)
}

fun logD(tag: String, message: String) {
    Log.d(tag, message)
}
