/*
 * Callbacks that the recorder event receiver calls, one for each recorder broadcast action.
 */
package com.zenbenex.radiostreaming.helper;

import com.zenbenex.radiostreaming.handlers.MediaData;

public interface RecorderHelper$RecorderEventListener {
    void onFileRecorded(MediaData mediaData);
    void onRecordingError(Exception recordError);
    void onRecordigStatus(boolean status, long startupTime);
}
