/*
 * Contract for playback control: exposes the current station as a StateFlow and starts playback
 * either from history or directly.
 */
package com.garrorel.pcradio.ui.player;

import com.garrorel.pcradio.player.StationPlayerState;

import kotlinx.coroutines.flow.StateFlow;

public interface PlayerPlaybackController {
    StateFlow<StationPlayerState> getCurrentStation();
    void playStationFromHistory(StationPlayerState station);
    void playStation(StationPlayerState station);
}
