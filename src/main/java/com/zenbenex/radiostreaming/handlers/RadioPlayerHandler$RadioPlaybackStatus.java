/*
 * Playback states that the player handler broadcasts, including the in-between starting and
 * stopping states.
 */
package com.zenbenex.radiostreaming.handlers;

public enum RadioPlayerHandler$RadioPlaybackStatus {
    PLAYBACK_STATUS_STOP,
    PLAYBACK_STATUS_PAUSE,
    PLAYBACK_STATUS_PLAY,
    PLAYBACK_STATUS_STARTING,
    PLAYBACK_STATUS_STOPPING
}
