// Replacement for the Fetch2 downloader (not served): only the members the app calls. It really
// downloads each request's address to its file through OkHttp, one worker thread per allowed
// concurrent download, and reports every change to its listeners and observers on the main thread.
package com.tonyodev.fetch2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.FetchObserver
import com.tonyodev.fetch2core.Func
import com.tonyodev.fetch2core.Reason
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * Downloads each enqueued address to its file with OkHttp on a fixed pool of concurrentLimit
 * worker threads, keeping every download's record in memory. enqueue posts the add and the start
 * to the main thread. transfer streams the body in 8 KB chunks and posts each progress, completion
 * or failure back to the main thread. There, notify sets the status and calls the listeners first,
 * then that download's observers.
 */
enum class Status { ADDED, QUEUED, DOWNLOADING, COMPLETED, FAILED, CANCELLED, REMOVED }

enum class Priority { NORMAL, HIGH }

enum class NetworkType { ALL }

enum class Error {
    HTTP_NOT_FOUND,
    REQUEST_NOT_SUCCESSFUL,
    CONNECTION_FAILED;

    var throwable: Throwable? = null
}

/** A download's address and target file; the same pair always gives the same id. */
class Request(val url: String, val file: String) {
    val id: Int = (url + file).hashCode()
    var priority = Priority.NORMAL
    var networkType = NetworkType.ALL
}

interface Download {
    val id: Int
    val url: String
    val file: String
    val status: Status
    val downloaded: Long

    /** The size in bytes, or -1 while it is unknown. */
    val total: Long

    /** The percentage done, or -1 while the size is unknown. */
    val progress: Int
}

/**
 * Only onAdded, onQueued, onStarted, onProgress, onCompleted, onError and onRemoved are ever
 * called in this stub, while Fetch2 also reports waiting for network, pausing, resuming,
 * cancelling and deleting.
 */
interface FetchListener {
    fun onAdded(download: Download)
    fun onQueued(download: Download, waitingOnNetwork: Boolean)
    fun onWaitingNetwork(download: Download)
    fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int)
    fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int)
    fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long)
    fun onPaused(download: Download)
    fun onResumed(download: Download)
    fun onCompleted(download: Download)
    fun onError(download: Download, error: Error, throwable: Throwable?)
    fun onCancelled(download: Download)
    fun onRemoved(download: Download)
    fun onDeleted(download: Download)
}

class FetchConfiguration private constructor(
    val loggingEnabled: Boolean,
    val concurrentLimit: Int
) {
    class Builder(context: Context) {
        private var loggingEnabled = false
        private var concurrentLimit = 1

        fun enableLogging(enabled: Boolean) = apply { loggingEnabled = enabled }

        /** Accepted for the caller's sake: each transfer writes its file anew. */
        fun enableFileExistChecks(enabled: Boolean) = this

        /** Accepted for the caller's sake: a failed download waits for retry(id). */
        fun enableRetryOnNetworkGain(enabled: Boolean) = this

        fun setDownloadConcurrentLimit(limit: Int) = apply { concurrentLimit = limit }

        fun build() = FetchConfiguration(loggingEnabled, concurrentLimit)
    }
}

class Fetch private constructor(private val configuration: FetchConfiguration) {

    private class Info(override val id: Int, override val url: String, override val file: String) : Download {
        override var status = Status.ADDED
        override var downloaded = 0L
        override var total = -1L
        override val progress: Int
            get() = if (total > 0) (downloaded * 100 / total).toInt() else -1
        @Volatile
        var call: Call? = null
    }

    private val client = OkHttpClient()
    private val executor: ExecutorService = Executors.newFixedThreadPool(configuration.concurrentLimit)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<FetchListener>()
    private val observers = mutableMapOf<Int, MutableList<FetchObserver<Download>>>()
    /**
     * Downloads live only in this map and are lost with the instance, unlike Fetch2, which keeps
     * them in a database.
     */
    private val downloads = mutableMapOf<Int, Info>()

    fun addListener(listener: FetchListener): Fetch = apply { listeners.add(listener) }

    fun removeListener(listener: FetchListener): Fetch = apply { listeners.remove(listener) }

    fun attachFetchObserversForDownload(id: Int, vararg fetchObservers: FetchObserver<Download>): Fetch = apply {
        observers.getOrPut(id) { mutableListOf() }.addAll(fetchObservers)
    }

    fun removeFetchObserversForDownload(id: Int, vararg fetchObservers: FetchObserver<Download>): Fetch = apply {
        observers[id]?.removeAll(fetchObservers.toSet())
    }

    /** Adds the request, replacing an earlier download of the same id, and starts it. */
    fun enqueue(request: Request, func: Func<Request>?, func2: Func<Error>?): Fetch = apply {
        downloads.remove(request.id)?.call?.cancel()
        val info = Info(request.id, request.url, request.file)
        downloads[request.id] = info
        mainHandler.post {
            func?.call(request)
            notify(info, Status.ADDED, Reason.DOWNLOAD_ADDED) { it.onAdded(info) }
            start(info)
        }
    }

    /** Starts a failed download again from its first byte. */
    fun retry(id: Int): Fetch = apply {
        val info = downloads[id] ?: return@apply
        if (info.status == Status.FAILED) mainHandler.post { start(info) }
    }

    fun removeAll(): Fetch = apply {
        val removed = downloads.values.toList()
        downloads.clear()
        for (info in removed) {
            info.call?.cancel()
            notify(info, Status.REMOVED, Reason.DOWNLOAD_REMOVED) { it.onRemoved(info) }
        }
    }

    fun close() {
        downloads.values.forEach { it.call?.cancel() }
        downloads.clear()
        listeners.clear()
        observers.clear()
        executor.shutdownNow()
    }

    private fun start(info: Info) {
        info.downloaded = 0
        info.total = -1
        notify(info, Status.QUEUED, Reason.DOWNLOAD_QUEUED) { it.onQueued(info, false) }
        executor.execute { transfer(info) }
    }

    /** Runs on a worker thread; every change of the download is handed to the main thread. */
    private fun transfer(info: Info) {
        val call = client.newCall(okhttp3.Request.Builder().url(info.url).build())
        info.call = call
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) {
                    val error = if (response.code() == 404) Error.HTTP_NOT_FOUND else Error.REQUEST_NOT_SUCCESSFUL
                    throw FetchException(error, "HTTP ${response.code()} for ${info.url}")
                }
                val body = response.body()!!
                val total = body.contentLength()
                mainHandler.post {
                    info.total = total
                    notify(info, Status.DOWNLOADING, Reason.DOWNLOAD_STARTED) { it.onStarted(info, emptyList(), 1) }
                }
                val file = File(info.file)
                file.parentFile?.mkdirs()
                val startedAt = System.currentTimeMillis()
                var done = 0L
                file.outputStream().use { out ->
                    val input = body.byteStream()
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        done += read
                        val downloaded = done
                        val perSecond = downloaded * 1000 / maxOf(1L, System.currentTimeMillis() - startedAt)
                        mainHandler.post {
                            info.downloaded = downloaded
                            val eta = if (total > 0 && perSecond > 0) (total - downloaded) * 1000 / perSecond else -1
                            notify(info, Status.DOWNLOADING, Reason.DOWNLOAD_PROGRESS_CHANGED) {
                                it.onProgress(info, eta, perSecond)
                            }
                        }
                    }
                }
                mainHandler.post {
                    if (info.total < 0) info.total = done
                    notify(info, Status.COMPLETED, Reason.DOWNLOAD_COMPLETED) { it.onCompleted(info) }
                }
            }
        } catch (e: FetchException) {
            fail(info, e.error, e)
        } catch (e: IOException) {
            if (!call.isCanceled) fail(info, Error.CONNECTION_FAILED, e)
        }
    }

    private fun fail(info: Info, error: Error, throwable: Throwable) {
        mainHandler.post {
            if (downloads[info.id] !== info) return@post
            error.throwable = throwable
            notify(info, Status.FAILED, Reason.DOWNLOAD_ERROR) { it.onError(info, error, throwable) }
        }
    }

    private fun notify(info: Info, status: Status, reason: Reason, event: (FetchListener) -> Unit) {
        info.status = status
        if (configuration.loggingEnabled) Log.d("Fetch", "${info.id} $status ${info.file}")
        listeners.toList().forEach(event)
        observers[info.id]?.toList()?.forEach { it.onChanged(info, reason) }
    }

    private class FetchException(val error: Error, message: String) : IOException(message)

    companion object {
        @JvmStatic
        fun getInstance(fetchConfiguration: FetchConfiguration) = Fetch(fetchConfiguration)
    }
}
