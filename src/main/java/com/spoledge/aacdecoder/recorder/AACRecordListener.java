/*
 * Writes an AAC recording to disk in two stages: the buffer recorder fills a raw AAC file, and on
 * stop that file is parsed as an AAC track and packed into an M4A file with metadata.
 * onRecordStarted refreshes the folder, name and metadata from the RecordFileHandler and opens the
 * raw file. onRecordStopped closes the stream, builds and writes the M4A file, then calls
 * onFileCreated. Errors in either stage are passed to the handler's onRecordError rather than
 * thrown.
 */
package com.spoledge.aacdecoder.recorder;

import android.util.Log;

import com.zenbenex.radiostreaming.handlers.RecordInfo;
import com.zenbenex.radiostreaming.mp4.Mp4Builder;
import com.zenbenex.radiostreaming.mp4.MyAACTrackImpl;
import com.zenbenex.radiostreaming.service.RadioRecorder.RecordFileHandler;
import com.zenbenex.radiostreaming.service.RadioRecorder.ZeroTrackExcception;
import com.zenbenex.radiostreaming.utils.FileUtils;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.spoledge.aacdecoder.recorder.BaseRecorder.RecorderException;
import com.spoledge.aacdecoder.recorder.BufferRecorder.RecordListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AACRecordListener implements RecordListener {

	private static final String FILE_EXTENTION_M4A = ".m4a";
	private static final String FILE_EXTENTION_AAC = ".aac";

	private String currentRecordFileName;
	private String rawFileName;
	private String recordingDir;

	private RecordInfo fileMetaData = new RecordInfo();
	private RecordFileHandler recordFileHandler;

	public AACRecordListener(RecordFileHandler recordFileHandler) {
		this.recordFileHandler = recordFileHandler;
	}

	@Override
	public OutputStream onRecordStarted() {
		// Values are read from the handler again at each start, so a later recording can use a
		// different folder, name or metadata; with no handler the previous values stay.
		updateData();

		FileOutputStream fileOutputStream = null;
		try {
			// This exception is caught below, so the method returns null and the buffer recorder
			// stops itself.
			if (recordingDir == null) { throw new RecorderException("recording dir is undefined"); }

			// Every recording reuses the same temporary file, and opening it with append set to
			// false truncates the previous contents.
			rawFileName = recordingDir + "/" + "temp_raw" + FILE_EXTENTION_AAC;
			FileUtils.checkDir(rawFileName);
			File f = new File(rawFileName);

			Log.i(getClass().getName(), "recording started to: " + f.getAbsolutePath());

			fileOutputStream = new FileOutputStream(f, false);
		} catch (Exception e) {
			e.printStackTrace();
			onRecorderError(e);
		}

		return fileOutputStream;
	}

	/**
	 * Pausing and resuming need no file work here; the raw stream stays open across them.
	 */
	@Override
	public void onRecordPaused(OutputStream outputStream) {
	}

	@Override
	public void onRecordResumed(OutputStream outputStream) {
	}

	@Override
	public void onRecordStopped(OutputStream outputStream) {
		Log.i(getClass().getName(), "record stopped");
		if (outputStream != null) {
			try {
				// Without a name from the handler, the result is saved as output.m4a in the
				// recording folder.
				String outputFileName = recordingDir + "/" + ((currentRecordFileName != null) ? currentRecordFileName : "output") + FILE_EXTENTION_M4A;

				// The raw stream is flushed and closed before the same file is reopened as the
				// track's data source.
				outputStream.flush();
				outputStream.close();

				Log.i(getClass().getName(), "record stream has been closed");

				Movie finalMovie = new Movie();

				FileDataSourceImpl dataSource = new FileDataSourceImpl(rawFileName);
				Track finalTrack = new MyAACTrackImpl(dataSource);

				// An empty track is rejected before any M4A file is created; the exception reaches
				// onRecorderError like other failures.
				if (finalTrack.getDuration() == 0) {
					throw new ZeroTrackExcception("Track duration = 0");
				}

				finalMovie.addTrack(finalTrack);

				FileUtils.checkDir(outputFileName);

				RecordInfo metadata = (fileMetaData != null) ? fileMetaData : new RecordInfo();

				Container container = new Mp4Builder(metadata).build(finalMovie);

				FileOutputStream fos = new FileOutputStream(outputFileName);
				// The finally block closes the output file even if writing the container fails,
				// and that failure still reaches the catch below.
				try {
					container.writeContainer(fos.getChannel());
				} finally {
					fos.close();

					Log.i(getClass().getName(), "file recorded: " + outputFileName);
				}

				onFileCreated(outputFileName, metadata);
			} catch (Exception e) {
				e.printStackTrace();
				onRecorderError(e);
			}
		}
	}

	@Override
	public void onRecordExeption(Exception e) {
		// Failures reported by the buffer recorder are only printed here; the handler is notified
		// only through onRecorderError.
		e.printStackTrace();
	}

	private void updateData() {
		if (recordFileHandler != null) {
			recordingDir = recordFileHandler.getRecordingsFolder();
			currentRecordFileName = recordFileHandler.getFileName();
			fileMetaData = recordFileHandler.getFileMetadata();
		}
	}

	public void onFileCreated(String fileName, RecordInfo metadata) {
		if (recordFileHandler != null) {
			recordFileHandler.onFileCreated(fileName, metadata);
		}
	}

	public void onRecorderError(Exception e) {
		if (recordFileHandler != null) {
			recordFileHandler.onRecordError(e);
		}
	}
}
