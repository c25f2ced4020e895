/*
 * Callbacks for the start and the stop of a stream recording.
 */
package com.zenbenex.radiostreaming.service;

public interface StreamRecorder$RecordingListener {
    void onRecordingStart(String str, String file);
    void onRecordingStop(String url, String file, int cuttedOffset, boolean areWeLucky);
}
