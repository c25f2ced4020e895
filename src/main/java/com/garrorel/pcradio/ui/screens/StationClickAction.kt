/*
 * Function object that calls the stored callback with its captured station when invoked.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.player.StationPlayerState

class StationClickAction(
    private val onStationClick: (StationPlayerState) -> Unit,
    private val station: StationPlayerState,
) : () -> Unit {
    override fun invoke() {
        onStationClick(station)
    }
}
