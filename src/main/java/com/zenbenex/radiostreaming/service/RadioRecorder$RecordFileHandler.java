/*
 * File callbacks and queries that the AAC and MP3 record listeners share while writing recordings.
 */
package com.zenbenex.radiostreaming.service;

import com.zenbenex.radiostreaming.handlers.RecordInfo;

public interface RadioRecorder$RecordFileHandler {
    void onFileCreated(String filePath, RecordInfo recordInfo);
    void onRecordError(Exception e);
    String getFileName();
    String getRecordingsFolder();
    RecordInfo getFileMetadata();
}
