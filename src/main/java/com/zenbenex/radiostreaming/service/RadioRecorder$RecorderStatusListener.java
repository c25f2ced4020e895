/*
 * Recording lifecycle callbacks: started, stopped and failed with an exception.
 */
package com.zenbenex.radiostreaming.service;

public interface RadioRecorder$RecorderStatusListener {
    void onRecordStarted();
    void onRecordStopped();
    void onRecordError(Exception e);
}
