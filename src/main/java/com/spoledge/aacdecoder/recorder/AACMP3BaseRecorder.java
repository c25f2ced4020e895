/*
 * Maps the format names "MP3" and "AAC" to the buffer recorder and record listener supplied by
 * four abstract factory methods, for BaseRecorder to wire together. Any other name yields null,
 * which BaseRecorder.getBufferListener reports as a NotFoundRecorderException.
 */
package com.spoledge.aacdecoder.recorder;

import com.spoledge.aacdecoder.recorder.BufferRecorder.RecordListener;

/**
 * Class for recording mp3 and aac streams
 */
abstract public class AACMP3BaseRecorder extends BaseRecorder {

	protected abstract BufferRecorder getMP3BufferRecorder();

	protected abstract BufferRecorder getAACBufferRecorder();

	protected abstract RecordListener getMP3RecordListener();

	protected abstract RecordListener getAACRecordListener();

	@Override
	protected BufferRecorder getBufferRecorder(String currentFormat) {
		switch (currentFormat) {
			case "MP3": return getMP3BufferRecorder();
			case "AAC": return getAACBufferRecorder();
		}

		return null;
	}

	@Override
	protected RecordListener getRecordListener(String currentFormat) {
		switch (currentFormat) {
			case "MP3": return getMP3RecordListener();
			case "AAC": return getAACRecordListener();
		}

		return null;
	}
}
