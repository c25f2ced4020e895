package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.network.NetworkStatus

import kotlinx.coroutines.flow.FlowCollector

/**
 * Sink of the observed network status into the ViewModel's
 * [StationCatalogFiltersViewModel.networkStatus].
 */
internal class NetworkStatusCollector(
    private val model: StationCatalogFiltersViewModel,
) : FlowCollector<NetworkStatus> {
    /**
     * Each emission overwrites the previous value, so the model only holds the latest status.
     */
    override suspend fun emit(value: NetworkStatus) {
        model.networkStatus = value
    }
}
