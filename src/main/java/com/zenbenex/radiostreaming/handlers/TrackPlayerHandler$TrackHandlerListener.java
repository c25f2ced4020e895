/*
 * Callbacks for start, playing a given track, pause and stop events.
 */
package com.zenbenex.radiostreaming.handlers;

public interface TrackPlayerHandler$TrackHandlerListener {
    public void onStart();
    public void onPlaying(MediaData ld);
    public void onPause();
    public void onStop();
}
