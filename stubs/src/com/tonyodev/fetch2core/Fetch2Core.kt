// Replacement for the part of fetch2core that the app calls (Fetch2 is not served): callback
// types of the downloader in com.tonyodev.fetch2.
package com.tonyodev.fetch2core

fun interface Func<R> {
    fun call(result: R)
}

interface FetchObserver<T> {
    fun onChanged(data: T, reason: Reason)
}

/** A part of a download; this downloader fetches each file as one block. */
interface DownloadBlock

enum class Reason {
    DOWNLOAD_ADDED,
    DOWNLOAD_QUEUED,
    DOWNLOAD_STARTED,
    DOWNLOAD_PROGRESS_CHANGED,
    DOWNLOAD_COMPLETED,
    DOWNLOAD_ERROR,
    DOWNLOAD_REMOVED
}
