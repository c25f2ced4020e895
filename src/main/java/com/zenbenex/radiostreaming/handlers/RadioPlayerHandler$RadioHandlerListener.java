/*
 * Callbacks for song-title updates, playback start and stop, and supplying a recorder callback.
 */
package com.zenbenex.radiostreaming.handlers;

import com.spoledge.aacdecoder.RecorderCallback;

public interface RadioPlayerHandler$RadioHandlerListener {
    void onSongInfo(RadioStreamData data, String songTitle);
    void onStart();
    void onStop();
    RecorderCallback getRadioRecorder();
}
