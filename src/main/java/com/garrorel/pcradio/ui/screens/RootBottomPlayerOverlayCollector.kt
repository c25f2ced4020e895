/*
 * Adapter collector that maps each player state through toRootStationInfoTarget and emits the
 * result to the downstream collector, one output per input.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.player.StationPlayerState
import kotlinx.coroutines.flow.FlowCollector

internal class RootBottomPlayerOverlayCollector(private val downstream: FlowCollector<RootStationInfoTarget>) :
    FlowCollector<StationPlayerState> {
    override suspend fun emit(value: StationPlayerState) {
        downstream.emit(value = toRootStationInfoTarget(playerState = value))
    }
}
