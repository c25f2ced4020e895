/*
 * Subclass of BaseRecorder$RecorderException that only passes its message up, so it can be caught
 * on its own.
 */
package com.zenbenex.radiostreaming.service;

import com.spoledge.aacdecoder.recorder.BaseRecorder$RecorderException;

public class RadioRecorder$ZeroTrackExcception extends BaseRecorder$RecorderException {
    public RadioRecorder$ZeroTrackExcception(String message) {
        super(message);
    }
}
