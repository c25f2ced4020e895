/*
 * AACMP3BaseRecorder subclass that gives the base class one AAC and one MP3 buffer recorder, each
 * with its own record listener. The base class asks for these through the four getters. The start,
 * stop and error hooks are passed on to an optional status listener. The file handler is shared by
 * both record listeners, so it receives file events whichever format is recorded.
 */
package com.zenbenex.radiostreaming.service;

import com.spoledge.aacdecoder.recorder.AACBufferRecorder;
import com.spoledge.aacdecoder.recorder.AACMP3BaseRecorder;
import com.spoledge.aacdecoder.recorder.AACRecordListener;
import com.spoledge.aacdecoder.recorder.BufferRecorder;
import com.spoledge.aacdecoder.recorder.BufferRecorder$RecordListener;
import com.spoledge.aacdecoder.recorder.MP3BufferRecorder;
import com.spoledge.aacdecoder.recorder.MP3RecordListener;

import java.io.OutputStream;

public class RadioRecorder extends AACMP3BaseRecorder {

    private RadioRecorder$RecorderStatusListener statusListener;

    private AACBufferRecorder aacBufferRecorder;
    private AACRecordListener aacRecordListener;
    private MP3BufferRecorder mp3BufferRecorder;
    private MP3RecordListener mp3RecordListener;

    /**
     * Both record listeners get the same handler. The status listener may be null; each callback
     * checks it.
     */
    public RadioRecorder(RadioRecorder$RecorderStatusListener statusListener, RadioRecorder$RecordFileHandler handler){
        this.statusListener = statusListener;

        aacBufferRecorder = new AACBufferRecorder();
        aacRecordListener = new AACRecordListener(handler);

        mp3BufferRecorder = new MP3BufferRecorder();
        mp3RecordListener = new MP3RecordListener(handler);
    }

    @Override
    protected BufferRecorder getMP3BufferRecorder() {
        return mp3BufferRecorder;
    }

    @Override
    protected BufferRecorder$RecordListener getMP3RecordListener() {
        return mp3RecordListener;
    }



    @Override
    protected BufferRecorder getAACBufferRecorder() {
        return aacBufferRecorder;
    }

    @Override
    protected BufferRecorder$RecordListener getAACRecordListener() {
        return aacRecordListener;
    }


    /**
     * The listener hears of the start before the base class supplies the output stream.
     */
    @Override
    public OutputStream onRecordStarted() {
        if(statusListener != null) {
            statusListener.onRecordStarted();
        }
        return super.onRecordStarted();
    }

    /**
     * The base class finishes with the stream before the listener is told that recording stopped.
     */
    @Override
    public void onRecordStopped(OutputStream os) {
        super.onRecordStopped(os);
        if(statusListener != null) {
            statusListener.onRecordStopped();
        }
    }

    /**
     * Errors go only to the status listener; the base implementation is not called. With no
     * listener, the error is dropped.
     */
    @Override
    protected void onRecorderExeption(Exception e) {
        if(statusListener != null) {
            statusListener.onRecordError(e);
        }
    }
}
