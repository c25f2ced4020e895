/*
 * Repeat and play-list modes a client can set. The handler stores the chosen value and reports it
 * in the playback data.
 */
package com.zenbenex.radiostreaming.handlers;

public enum TrackPlayerHandler$MediaPlaybackMethod {
    MEDIA_PLAYBACK_METHOD_NO_REPEAT,
    MEDIA_PLAYBACK_METHOD_REPEAT_ONE_TRACK,
    MEDIA_PLAYBACK_METHOD_REPEAT_LIST,
    MEDIA_PLAYBACK_METHOD_PLAY_LIST
}
