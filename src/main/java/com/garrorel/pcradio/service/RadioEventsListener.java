/*
 * Callbacks that report player events: playback start and stop, stream connecting, buffering
 * progress, a last-status snapshot, song info and buffer status.
 */
package com.garrorel.pcradio.service;

public interface RadioEventsListener {
    void onStartPlayback(int id, int st, String stationTitle);
    void onStopPlayback(int id, String stationTitle, boolean secondBuffering);
    void onStartConnecting(int id, String streamURL);
    void onBuffering(int progress);
    void onLastStatus(boolean isPlaying, int id, int audioSessionId, String streamURL, String stationTitle);
    void onSongInfo(int id, String stationTitle, String songinfo);
    void onBufferStatus(int status);

}
