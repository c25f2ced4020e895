/*
 * Passes network status updates from the repository straight through as a flow.
 */
package com.garrorel.pcradio.domain.network

import kotlinx.coroutines.flow.Flow

class ObserveNetworkStatusUseCase(
    private val repository: NetworkStatusRepository,
) {
    /**
     * Callable as useCase(), with no mapping.
     */
    operator fun invoke(): Flow<NetworkStatus> = repository.observeNetworkStatus()
}
