package dev.garnemex.utils.ext

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until a matching network is available; one already connected is reported right after
 * registration.
 */
suspend fun ConnectivityManager.waitForNetwork(): Network = suspendCancellableCoroutine { cont ->
    val request = NetworkRequest.Builder().build()

    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // onAvailable fires for every matching network; resume only once, and stop listening
            if (cont.isActive) {
                unregisterNetworkCallback(this)
                cont.resume(network)
            }
        }
    }

    registerNetworkCallback(request, callback)

    // The callback is unregistered once a network comes, or when the waiting coroutine is cancelled.
    cont.invokeOnCancellation {
        unregisterNetworkCallback(callback)
    }
}
