/*
 * Callback interface for a playback engine to report metadata title changes, errors and state
 * changes.
 */
package com.garrorel.pcradio.player.bass;

public interface BassPlaybackEngineListener {
    void onBassMetadataTitleChanged(String title);

    void onBassPlaybackError(BassPlaybackError error);

    void onBassPlaybackStateChanged(BassPlaybackState state);
}
