/*
 * Sends one empty list to a list-typed flow collector, whatever its element type.
 */
package com.garrorel.pcradio.data.home

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun <T> FlowCollector<List<T>>.emitEmptyRecentStations() {
    emit(emptyList())
}
