/*
 * Records an MP3 stream by writing each incoming buffer unchanged to the stream supplied by a
 * RecordListener, with no frame parsing or buffering. State changes and writes run under
 * bufferLocker, so a buffer is never written in the middle of a state change. The end of reading
 * stops the recording.
 */
package com.spoledge.aacdecoder.recorder;

import android.util.Log;

import com.spoledge.aacdecoder.BufferReader.Buffer;
import com.spoledge.aacdecoder.recorder.BufferRecorder.RecordListener;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Simple mp3 stream recorder class
 */
public class MP3BufferRecorder implements BufferRecorder {

	private static final int MAXIMUM_FRAME_SIZE = 6 * 1024;
	private static final int RECORDING_STATUS_STOPPED = 0;
	private static final int RECORDING_STATUS_ACTIVE = 1;
	private static final int RECORDING_STATUS_PAUSED = 2;

	private OutputStream outputStream;
	private Object bufferLocker = new Object();
	private volatile int recordingStatus = RECORDING_STATUS_STOPPED;
	private RecordListener recordListener;

	public MP3BufferRecorder() {}

	@Override
	public void onBufferReadingStop() {
		stopRecording();
	}

	@Override
	public void onBufferReadingStart(int bufferSize) {}

	@Override
	public void startRecording() {
		synchronized(bufferLocker) {
			// The listener must be set before this call; its stream is the only output target.
			outputStream = recordListener.onRecordStarted();
			recordingStatus = RECORDING_STATUS_ACTIVE;
		}

		// A null stream is followed by stopRecording, which calls onRecordStopped with null
		// because the status is already active.
		if (outputStream == null) {
			stopRecording();
		}
	}

	@Override
	public void stopRecording() {
		synchronized(bufferLocker) {
			// After the first stop the status is STOPPED, so repeated stops reach the listener
			// only once.
			if (recordingStatus != RECORDING_STATUS_STOPPED) {
				recordListener.onRecordStopped(outputStream);
				recordingStatus = RECORDING_STATUS_STOPPED;
			}
		}
	}

	@Override
	public void pauseRecording() {
		synchronized(bufferLocker) {
			if (recordingStatus != RECORDING_STATUS_PAUSED) {
				recordListener.onRecordPaused(outputStream);
				recordingStatus = RECORDING_STATUS_PAUSED;
			}
		}
	}

	@Override
	public void resumeRecording() {
		synchronized(bufferLocker) {
			if (recordingStatus != RECORDING_STATUS_ACTIVE) {
				recordListener.onRecordResumed(outputStream);
				recordingStatus = RECORDING_STATUS_ACTIVE;
			}
		}
	}

	@Override
	public void setRecordListener(RecordListener listener) {
		this.recordListener = listener;
	}

	@Override
	public void onBuffer(Buffer buffer) {
		synchronized(bufferLocker) {
			// Buffers arriving while paused, stopped or without a stream are dropped, not queued.
			if (outputStream != null && recordingStatus == RECORDING_STATUS_ACTIVE) {
				byte[] data = buffer.getData();
				int bufferSize = buffer.getSize();
				try {
					outputStream.write(data, 0, bufferSize);
					Log.i("recording", "added " + bufferSize + " bytes");
				} catch(IOException e) {
					// Write errors are logged, reported to the listener and stop the recording.
					e.printStackTrace();
					onRecordFail(e);
				}
			}
		}
	}

	private void onRecordFail(Exception e) {
		if (recordListener != null) { recordListener.onRecordExeption(e); }
		stopRecording();
	}
}
