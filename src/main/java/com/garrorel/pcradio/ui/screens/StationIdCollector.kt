/*
 * Maps each emitted player state to its id, or null when the state is null, and passes it to the
 * wrapped collector.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.player.StationPlayerState
import kotlinx.coroutines.flow.FlowCollector

private class StationIdCollector(
    private val collector: FlowCollector<Int?>
) : FlowCollector<StationPlayerState?> {
    override suspend fun emit(value: StationPlayerState?) {
        collector.emit(value?.id)
    }
}
