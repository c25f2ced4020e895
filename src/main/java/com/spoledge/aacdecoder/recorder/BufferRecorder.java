/*
 * Joins buffer input with recording control, and hands the output stream and state changes to a
 * RecordListener.
 */
package com.spoledge.aacdecoder.recorder;

import com.spoledge.aacdecoder.BufferListener;

import java.io.OutputStream;

public interface BufferRecorder extends BufferListener, Recorder {

	void setRecordListener(RecordListener listener);

	public interface RecordListener {
		public OutputStream onRecordStarted();
		public void onRecordPaused(OutputStream outputStream);
		public void onRecordResumed(OutputStream outputStream);
		public void onRecordStopped(OutputStream outputStream);
		public void onRecordExeption(Exception e);
	}
}
