/*
 * Gives player screens the current station as a StateFlow whose value may be null, plus two ways
 * to start playback, without binding them to a concrete player.
 */
package com.garrorel.pcradio.ui.player

import com.garrorel.pcradio.player.StationPlayerState
import kotlinx.coroutines.flow.StateFlow

/**
 * Playback entry points for the player UI. A station started from history goes through its own
 * method, not playStation.
 */
interface PlayerPlaybackController {
    val currentStation: StateFlow<StationPlayerState?>
    fun playStationFromHistory(station: StationPlayerState)
    fun playStation(station: StationPlayerState)
}
