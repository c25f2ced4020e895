/*
 * Callbacks StreamRecorder makes from its worker thread around one recording.
 */
package com.garrorel.pcradio.service;

public interface RecordingListener {
    void onRecordingStart(String url, String recordingPath);
    void onRecordingStop(String url, String recordingPath, int writen, boolean withErrors);
}
