/*
 * Sends a single Ready update with an empty genre list to the flow collector.
 */
package com.garrorel.pcradio.data.home

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<HomeFrequentGenreUpdate>.emitEmptyFrequentGenres() {
    emit(HomeFrequentGenreUpdate.Ready(emptyList()))
}
