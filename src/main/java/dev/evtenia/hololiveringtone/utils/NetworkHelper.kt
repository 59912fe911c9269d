/*
 * Puts the connectivity check behind an injectable object, so callers can ask it whether a network
 * is connected.
 */
package dev.evtenia.hololiveringtone.utils

import android.content.Context
import dev.evtenia.hololiveringtone.utils.ext.isNetworkAvailable

class NetworkHelper(private val context: Context) {
    fun isNetworkConnected(): Boolean = isNetworkAvailable(context)
}
