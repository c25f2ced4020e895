/*
 * Suspends while collecting the status flow and writes each emitted value to the ViewModel through
 * NetworkStatusCollector.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.network.ObserveNetworkStatusUseCase

/**
 * Mirrors [ObserveNetworkStatusUseCase] into [StationCatalogFiltersViewModel.networkStatus].
 */
suspend fun observeNetworkStatus(
    observe: ObserveNetworkStatusUseCase,
    model: StationCatalogFiltersViewModel,
) {
    observe().collect(NetworkStatusCollector(model = model))
}
