/*
 * Player states sent out with every status change. The wake lock is held only while the status is
 * PLAY.
 */
package com.zenbenex.radiostreaming.handlers;

public enum TrackPlayerHandler$MediaPlaybackStatus {
    PLAYBACK_STATUS_STOP, PLAYBACK_STATUS_PAUSE, PLAYBACK_STATUS_PLAY, PLAYBACK_STATUS_STARTING, PLAYBACK_STATUS_STOPPING

}
