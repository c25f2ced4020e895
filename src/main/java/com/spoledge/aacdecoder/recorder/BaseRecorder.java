/*
 * Chooses a buffer recorder and a record listener for a stream format, and places itself between
 * them as the recorder's RecordListener. getBufferListener must be called before startRecording.
 * It picks both through the abstract factories and returns the recorder for the reader to feed.
 * Start, stop, pause and resume are forwarded to that recorder, and each callback it makes is
 * forwarded to the format's listener, with null checks on both sides.
 */
package com.spoledge.aacdecoder.recorder;

import com.spoledge.aacdecoder.BufferListener;
import com.spoledge.aacdecoder.RecorderCallback;
import com.spoledge.aacdecoder.recorder.BufferRecorder.RecordListener;

import java.io.OutputStream;

/**
 * Base abstract class for audio stream recorder based on RecorderCallback interface
 */
abstract public class BaseRecorder implements RecorderCallback, RecordListener, Recorder {

	private BufferRecorder bufferRecorder;
	private RecordListener recordListener;
	private String currentFormat;

	/**
	 * Returns buffer listener with activated recorder
	 *
	 * @param format Name of available stream format
	 * @return buffer listener
	 */
	@Override
	public BufferListener getBufferListener(String format) {
		// Each call replaces both the recorder and the listener, so the previous pair no longer
		// receives control calls or callbacks.
		currentFormat = format;

		bufferRecorder = getBufferRecorder(format);
		recordListener = getRecordListener(format);

		if (bufferRecorder != null) {
			// Registering this object rather than the format listener makes every callback pass
			// through the null-checked methods below.
			bufferRecorder.setRecordListener(this);
		} else {
			// The caller still gets null back; the failure is reported only through this hook.
			onRecorderExeption(new NotFoundRecorderException(format));
		}

		return bufferRecorder;
	}

	protected abstract BufferRecorder getBufferRecorder(String format);
	protected abstract RecordListener getRecordListener(String format);

	@Override
	public void startRecording() throws StartRecordException {
		if (bufferRecorder != null) {
			bufferRecorder.startRecording();
		} else {
			// Thrown when getBufferListener has not been called or found no recorder for the
			// format.
			throw new StartRecordException(currentFormat);
		}
	}

	@Override
	public void stopRecording() {
		if (bufferRecorder != null) {
			bufferRecorder.stopRecording();
		}
	}

	@Override
	public void pauseRecording() {
		if (bufferRecorder != null) {
			bufferRecorder.pauseRecording();
		}
	}

	@Override
	public void resumeRecording() {
		if (bufferRecorder != null) {
			bufferRecorder.resumeRecording();
		}
	}

	@Override
	public OutputStream onRecordStarted() {
		// Returning null makes the buffer recorder stop right after starting.
		if (recordListener != null) {
			return recordListener.onRecordStarted();
		} else {
			return null;
		}
	}

	@Override
	public void onRecordPaused(OutputStream outputStream) {
		if (recordListener != null) {
			recordListener.onRecordPaused(outputStream);
		}
	}

	@Override
	public void onRecordResumed(OutputStream outputStream) {
		if (recordListener != null) {
			recordListener.onRecordResumed(outputStream);
		}
	}

	@Override
	public void onRecordStopped(OutputStream outputStream) {
		if (recordListener != null) {
			recordListener.onRecordStopped(outputStream);
		}
	}

	@Override
	public void onRecordExeption(Exception e) {
		if (recordListener != null) {
			recordListener.onRecordExeption(e);
		}
	}

	//called if bufferRecorder return null
	protected abstract void onRecorderExeption(Exception e);

	/**
	 *	Recorder exception
	 */
	public static class RecorderException extends Exception {
		public RecorderException(String message) {
			super(message);
		}
	}

	/**
	 *	No recorder is available for the requested format
	 */
	public static class NotFoundRecorderException extends RecorderException {
		public NotFoundRecorderException(String message) {
			super(message);
		}
	}

	/**
	 *	Bufferlistener must be created before start stream playing
	 */
	public static class StartRecordException extends RecorderException {
		public StartRecordException(String message) {
			super(message);
		}
	}
}
