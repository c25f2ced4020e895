/*
 * Records an AAC stream by cutting incoming buffers into ADTS frames and writing whole frames to
 * the stream supplied by a RecordListener. onBufferReadingStart must run first to allocate
 * frameBuffer. Each onBuffer call then appends its bytes behind any leftover, writes the frames it
 * can find, and moves the unwritten tail to the front. The recording state and the output stream
 * change only under bufferLocker, so control calls from another thread cannot interleave with a
 * buffer being written. The listener must be set before startRecording.
 */
package com.spoledge.aacdecoder.recorder;

import android.util.Log;

import com.spoledge.aacdecoder.BufferReader.Buffer;
import com.spoledge.aacdecoder.recorder.BufferRecorder.RecordListener;

import java.io.OutputStream;

public class AACBufferRecorder implements BufferRecorder {

	private static final int MAXIMUM_FRAME_SIZE = 6 * 1024;
	private static final int RECORDING_STATUS_STOPPED = 0;
	private static final int RECORDING_STATUS_ACTIVE = 1;
	private static final int RECORDING_STATUS_PAUSED = 2;

	private OutputStream outputStream;
	private Object bufferLocker = new Object();
	private volatile int recordingStatus = RECORDING_STATUS_STOPPED;
	private RecordListener recordListener;

	/**
	 * Count of bytes at the front of frameBuffer that are buffered but not yet written; it goes
	 * negative when a frame's length reaches past the buffered data.
	 */
	private int readyToWrite = 0;
	/**
	 * Built over frameBuffer, and asked for a frame's full length given a position in that array.
	 */
	private ADTSFrame adtsFrame;
	byte[] frameBuffer;

	public AACBufferRecorder() {}

	@Override
	public void onBufferReadingStop() {
		stopRecording();
	}

	@Override
	public void onBufferReadingStart(int bufferSize) {
		// Holds up to one maximum frame of leftover bytes plus a new buffer of at least one
		// maximum frame. For example, bufferSize 4096 gives 6144 + max(6144, 4096) = 12288 bytes.
		frameBuffer = new byte[MAXIMUM_FRAME_SIZE + Math.max(MAXIMUM_FRAME_SIZE, bufferSize)];
		adtsFrame = new ADTSFrame(frameBuffer);
	}

	/**
	 * Finds the next ADTS sync word (0xFFF) at or after startPosition.
	 *
	 * @return position of the header, or -1 if none was found
	 */
	private int getHeaderPosition(byte[] bufferData, int startPosition) {
		int bufferLength = bufferData.length;
		int headerPosition = -1;

		// The loop stops at the first 0xFF byte whose next byte has its high four bits set. For
		// example, bytes FF F1 at positions 10 and 11 give 10, while FF E0 is skipped and the scan
		// resumes at the E0 byte.
		for (int position = startPosition; headerPosition == -1 && position < bufferLength; ) {
			int syncWord = bufferData[position++] & 0xFF;
			if (syncWord == 0xFF) {
				syncWord = (bufferData[position] & 0xFF) >> 4 & 0x0F;
				if (syncWord == 0x0F) { headerPosition = position - 1; }
			}
		}

		return headerPosition;
	}

	@Override
	public void startRecording() {
		synchronized(bufferLocker) {
			outputStream = recordListener.onRecordStarted();
			recordingStatus = RECORDING_STATUS_ACTIVE;
			// Drops any bytes left over from an earlier session, so the new output starts at a
			// fresh buffer.
			readyToWrite = 0;
		}

		// A null stream means the listener could not open an output. Since the status is already
		// active, stopRecording still calls onRecordStopped, passing null.
		if (outputStream == null) {
			stopRecording();
		}
	}

	@Override
	public void stopRecording() {
		synchronized(bufferLocker) {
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
			if (outputStream != null && recordingStatus == RECORDING_STATUS_ACTIVE) {
				try {
					byte[] bufferData = buffer.getData();
					int bufferSize = buffer.getSize();

					// A negative count left by a frame that overran the data is treated as no
					// leftover.
					if (readyToWrite < 0) {
						readyToWrite = 0;
					}
					System.arraycopy(bufferData, 0, frameBuffer, readyToWrite, bufferSize);

					readyToWrite += bufferSize;

					int position = 0;
					// Parsing continues only while more than MAXIMUM_FRAME_SIZE unwritten bytes
					// lie past position, so the final stretch waits for the next buffer. For
					// example, a first 4096-byte buffer is kept whole; a second one makes 8192,
					// and frames are written until no more than 6144 bytes remain past position.
					while (readyToWrite - position > MAXIMUM_FRAME_SIZE) {
						int start = getHeaderPosition(frameBuffer, position);

						if (start != -1) {
							// The frame length is read from the header found at start, and that
							// many bytes from start are written as one frame; any bytes before
							// start are skipped.
							adtsFrame.read(start + 1);
							int fullFrameLength = adtsFrame.getFullFrameLength();
							outputStream.write(frameBuffer, start, fullFrameLength);
							// Advancing by at least one byte keeps the loop moving even when the
							// reported length is zero or negative.
							position = start + Math.max(fullFrameLength, 1);
							if (fullFrameLength < 0) { Log.e("onBuffer", "fullFrameLength: " + fullFrameLength); }
						} else {
							// With no sync word left, only the last byte is kept for the next
							// buffer, since it may begin a sync word.
							position = readyToWrite - 1;
							break;
						}
					}

					// position is the number of bytes consumed, so the remainder is what stays
					// buffered.
					readyToWrite -= position;

					if (readyToWrite > 0) {
						// Moves the unwritten tail to index 0 so the next call appends after it.
						System.arraycopy(frameBuffer, position, frameBuffer, 0, readyToWrite);
					}

					Log.i("recording", "added " + position + " bytes");
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including a write error, is reported to the listener and stops
					// the recording.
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
