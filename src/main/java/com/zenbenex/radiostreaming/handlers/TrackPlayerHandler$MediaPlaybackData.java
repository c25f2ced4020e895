/*
 * Serializable snapshot of the player state, filled by the list processor and the handler and sent
 * as an Intent extra. The defaults describe a stopped player with no track, with the position set
 * to -1.
 */
package com.zenbenex.radiostreaming.handlers;

import java.io.Serializable;

public class TrackPlayerHandler$MediaPlaybackData implements Serializable {
    public TrackPlayerHandler$MediaPlaybackMethod playbackMethod;

    public MediaData currentMedia;
    public int currentPosition = -1;
    public boolean canPlay = false;
    public boolean hasPreviousTrack = false;
    public boolean hasNextTrack = false;
    public boolean mediaListShuffle;
    public String playListName = "";

    public TrackPlayerHandler$MediaPlaybackStatus playbackStatus = TrackPlayerHandler$MediaPlaybackStatus.PLAYBACK_STATUS_STOP;

    public TrackPlayerHandler$MediaPlaybackData() {
    }
}
