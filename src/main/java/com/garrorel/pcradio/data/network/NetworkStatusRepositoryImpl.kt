/*
 * Exposes connectivity as a flow that emits the current status immediately and re-evaluates it
 * whenever the system network callback fires. Every callback re-reads the active network instead
 * of trusting the network passed in, and `distinctUntilChanged` drops repeats. A missing
 * `ConnectivityManager` yields a single Unavailable. A failed callback registration also emits
 * Unavailable and then ends the flow. The callback is unregistered when the collector stops.
 */
package com.garrorel.pcradio.data.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.garrorel.pcradio.domain.network.NetworkStatus
import com.garrorel.pcradio.domain.network.NetworkStatusRepository
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf

class NetworkStatusRepositoryImpl(
    private val connectivityManager: ConnectivityManager?,
) : NetworkStatusRepository {
    override fun observeNetworkStatus(): Flow<NetworkStatus> {
        val manager = connectivityManager ?: return flowOf(NetworkStatus.Unavailable)
        return callbackFlow {
            fun emitCurrentStatus() {
                // `trySend` never suspends, so it can be called from the system's callback thread;
                // a refused send is silently dropped.
                trySend(resolveStatus(manager))
            }

            // Sent before registration so collectors get a value even if no callback ever fires.
            emitCurrentStatus()
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = emitCurrentStatus()

                override fun onLost(network: Network) = emitCurrentStatus()

                override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) =
                    emitCurrentStatus()
            }
            val registration = runCatching {
                // From API 24 the default-network callback tracks whichever network is active;
                // older versions listen to any network with internet capability.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    manager.registerDefaultNetworkCallback(callback)
                } else {
                    manager.registerNetworkCallback(
                        NetworkRequest.Builder()
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .build(),
                        callback,
                    )
                }
            }
            if (registration.isFailure) {
                trySend(NetworkStatus.Unavailable)
                // Closing before returning satisfies `callbackFlow`, which requires the block to
                // close the channel or suspend in `awaitClose`.
                close()
                return@callbackFlow
            }
            // `runCatching` keeps a failing unregister from surfacing when collection is
            // cancelled.
            awaitClose { runCatching { manager.unregisterNetworkCallback(callback) } }
        }.distinctUntilChanged()
    }

    private fun resolveStatus(manager: ConnectivityManager): NetworkStatus {
        // No active network or missing capabilities both count as Unavailable; otherwise only the
        // INTERNET capability is passed on.
        val activeNetwork = manager.activeNetwork ?: return NetworkStatus.Unavailable
        val capabilities = manager.getNetworkCapabilities(activeNetwork) ?: return NetworkStatus.Unavailable
        return resolveNetworkStatus(
            hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
        )
    }
}
