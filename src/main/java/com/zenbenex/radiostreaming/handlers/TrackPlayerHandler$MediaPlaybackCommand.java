/*
 * Playback commands carried in an Intent extra and dispatched by the handler's command switch.
 */
package com.zenbenex.radiostreaming.handlers;

public enum TrackPlayerHandler$MediaPlaybackCommand {
    MEDIA_PLAYBACK_COMMAND_PLAY, MEDIA_PLAYBACK_COMMAND_PAUSE, MEDIA_PLAYBACK_COMMAND_STOP, MEDIA_PLAYBACK_COMMAND_PREVIOUS_TRACK, MEDIA_PLAYBACK_COMMAND_NEXT_TRACK

}
