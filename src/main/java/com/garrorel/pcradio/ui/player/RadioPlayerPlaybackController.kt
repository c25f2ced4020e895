/*
 * Adapts RadioPlayerViewModel to the PlayerPlaybackController interface, exposing its current
 * station and routing both play calls to one method that differ only in the history-navigation
 * flag.
 */
package com.garrorel.pcradio.ui.player

import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerState

class RadioPlayerPlaybackController(
    private val radioPlayerViewModel: RadioPlayerViewModel
) : PlayerPlaybackController {
    override val currentStation = radioPlayerViewModel.currentStation

    /**
     * Passing false keeps navigation on the regular station source.
     */
    override fun playStation(station: StationPlayerState) {
        radioPlayerViewModel.playStationInNavigationContext(
            station = station,
            useHistorySourceForNavigation = false
        )
    }

    /**
     * Passing true makes later navigation use the history source.
     */
    override fun playStationFromHistory(station: StationPlayerState) {
        radioPlayerViewModel.playStationInNavigationContext(
            station = station,
            useHistorySourceForNavigation = true
        )
    }
}
