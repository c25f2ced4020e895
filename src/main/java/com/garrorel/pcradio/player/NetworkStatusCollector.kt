/*
 * Copies network status updates into the service's recovery flag. When the status changes from
 * offline to available, it reposts any pending recovery runnable on the main handler.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.network.NetworkStatus
import kotlinx.coroutines.flow.FlowCollector

internal class NetworkStatusCollector(
    private val service: RadioPlayerService,
) : FlowCollector<NetworkStatus> {
    override suspend fun emit(value: NetworkStatus) {
        val wasOffline = !service.isNetworkAvailableForRecovery
        service.isNetworkAvailableForRecovery = value == NetworkStatus.Available
        // Run a pending recovery right away once the network comes back.
        if (wasOffline && service.isNetworkAvailableForRecovery) {
            val recovery = service.playbackRecoveryRunnable
            if (recovery != null) {
                // Removing first stops a delayed copy of the same runnable from running again
                // later.
                service.mainHandler.removeCallbacks(recovery)
                service.mainHandler.post(recovery)
            }
        }
    }
}
