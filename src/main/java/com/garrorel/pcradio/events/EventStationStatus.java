/*
 * Immutable snapshot of a station, its playback state and song text, all set once in the
 * constructor and exposed only through getters.
 */
package com.garrorel.pcradio.events;

import com.garrorel.pcradio.data.RadioStation;
import com.garrorel.pcradio.service.RadioService;

public class EventStationStatus {

	private final RadioStation station;

	private final RadioService.PlaybackState playbackState;

	private final String songInfo;

	public EventStationStatus(RadioStation station, RadioService.PlaybackState playbackState, String songInfo) {
		this.station = station;
        this.playbackState = playbackState;
		this.songInfo = songInfo;
	}

    public RadioService.PlaybackState getPlaybackState() {
        return playbackState;
    }

    public String getSongInfo() {
		return songInfo;
	}

	public RadioStation getStation() {
		return station;
	}

	/**
	 * True only for PlaybackState.PLAY; any other state, including a null one, gives false.
	 */
	public boolean isPlaying() {
        return playbackState == RadioService.PlaybackState.PLAY;
    }

}
