package com.spoledge.aacdecoder.recorder;

/**
 * Interface to define the basic methods for audio recording.
 */
public interface Recorder {

    /**
     * Start new recording
     *
     * @throws com.spoledge.aacdecoder.recorder.BaseRecorder.StartRecordException in case of failure
     */
    public void startRecording() throws BaseRecorder.StartRecordException;

    /**
     * On pause recording
     */
    public void pauseRecording();

    /**
     * On resume record
     */
    public void resumeRecording();

    /**
     * Stop recording and finalize the file.
     */
    public void stopRecording();
}
