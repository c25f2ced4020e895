/*
 * Starts stream recordings on new threads and holds the stop flag for them. startRecording clears
 * the flag and runs a StreamRecordingTask that is given this recorder; stopRecording sets the
 * flag, and isStopRecording reads it. One flag serves every task started from one instance. log
 * writes to the info log only while logging is on and the text is non-null.
 */
package com.zenbenex.radiostreaming.service;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.StreamRecordingTask;

public class StreamRecorder {

    static boolean loggingEnabled = true;
    static String logTag = "StreamRecorder";

    public static void log(String data) {
        if (loggingEnabled && data != null) {
            Log.i(logTag, data);
        }
    }

    /**
     * The flag starts true, so isStopRecording reports stopped until the first start.
     * AtomicBoolean makes a write on one thread visible to the recording thread.
     */
    private AtomicBoolean stopRequested = new AtomicBoolean(true);

    /**
     * The flag is cleared before the thread starts, so the task does not see a stop that was
     * requested earlier.
     */
    public void startRecording(String url, String file, StreamRecorder$RecordingListener listener) {
        stopRequested.set(false);
        new Thread(new StreamRecordingTask(this, url, file, listener)).start();
    }

    public boolean isStopRecording() {
        return stopRequested.get();
    }

    public void stopRecording() {
        this.stopRequested.set(true);
    }
}
