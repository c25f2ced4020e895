/*
 * Records a stream into a temporary MP3 file in the handler's recordings folder. On stop it copies
 * that file to its final name, writes ID3v2.3 title, artist, album and cover art, deletes the
 * temporary file and reports the path to the handler. onRecordStarted must run first, because it
 * loads the folder, file name and metadata from the handler and sets the raw path that
 * onRecordStopped reads. Failures in either step go to the handler's onRecordError instead of
 * being thrown.
 */
package com.spoledge.aacdecoder.recorder;

import android.util.Log;

import com.zenbenex.radiostreaming.handlers.RecordInfo;
import com.zenbenex.radiostreaming.service.RadioRecorder.RecordFileHandler;
import com.zenbenex.radiostreaming.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.id3.ID3v23Tag;

public class MP3RecordListener implements BufferRecorder.RecordListener {

    private static final String FILE_EXTENTION_MP3 = ".mp3";
    private RecordFileHandler recordFileHandler;
    private String recordingDir;
    private String currentRecordFileName;
    private RecordInfo fileMetaData = new RecordInfo();
    private String rawFileName;

    public MP3RecordListener(RecordFileHandler recordFileHandler) {
        this.recordFileHandler=recordFileHandler;
    }

    @Override
    public OutputStream onRecordStarted() {
        // Runs before the path is built so that recordingDir, the file name and the metadata come
        // from the handler at this moment; with no handler, the earlier values stay.
        updateData();
        OutputStream recordStream = null;
        try {
            if(recordingDir==null){
                throw new BaseRecorder.RecorderException("recording dir is undefined");
            }
            // The raw name is fixed, so each recording truncates the previous temporary file
            // (append is false).
            rawFileName=recordingDir+"/"+"temp_raw"+FILE_EXTENTION_MP3;
            FileUtils.checkDir(rawFileName);
            File file = new File(rawFileName);
            Log.i(this.getClass().getName(),"recording started to: "+file.getAbsolutePath());
            recordStream = new FileOutputStream(file, false);

        } catch (Exception e) {
            e.printStackTrace();
            onRecorderError(e);
        }
        // Stays null if anything above failed, so the caller gets a null stream after the error
        // has been reported.
        return recordStream;
    }

    @Override
    public void onRecordPaused(OutputStream os) {

    }

    @Override
    public void onRecordResumed(OutputStream os) {

    }

    @Override
    public void onRecordStopped(final OutputStream os) {

        Log.i(this.getClass().getName(), "record stopped");

        try {
            if (os != null) {
                // For folder "/rec" and name "show" this gives "/rec/show.mp3"; with a null name
                // it gives "/rec/output.mp3".
                final String recordFilePath = recordingDir+"/"+(currentRecordFileName != null?currentRecordFileName :"output")+FILE_EXTENTION_MP3;
                // Flushing and closing come before the copy so that every buffered byte is in the
                // raw file.
                os.flush();
                os.close();
                Log.i(this.getClass().getName(), "record stream has been closed");

                File rawFile = new File(rawFileName);
                File finalFile = new File(recordFilePath);
                finalFile.getParentFile().mkdirs();
                if (!finalFile.exists())
                    finalFile.createNewFile();

                FileUtils.copyFile(rawFile, finalFile);

                RecordInfo metaData = fileMetaData!=null?fileMetaData:new RecordInfo();

                if (finalFile.exists()) {
                    AudioFile f = AudioFileIO.read(finalFile);
                    ID3v23Tag tag = new ID3v23Tag();
                    if (metaData.track != null)
                        tag.setField(FieldKey.TITLE, metaData.track);
                    // Artist falls back to source when author is null, and source is also written
                    // as the album.
                    if (metaData.author != null)
                        tag.setField(FieldKey.ARTIST, metaData.author);
                    else if (metaData.source!= null)
                        tag.setField(FieldKey.ARTIST, metaData.source);
                    if (metaData.source != null)
                        tag.setField(FieldKey.ALBUM, metaData.source);

                    // A separate try, so a cover that fails to load still leaves the text fields
                    // to be committed.
                    try {
                        if (metaData.coverPath != null) {
                            byte[] bim = FileUtils.readFileBytes(fileMetaData.coverPath);
                            if (bim != null) {
                                tag.setField(tag.createArtworkField(bim, "image/jpg"));
                                Log.i("cover metadata jpg", bim + " " + bim.length);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(this.getClass().getName(), "" + e.getMessage());
                    }
                    // Replaces any existing tag on the copy; commit writes it to finalFile.
                    f.setTag(tag);
                    f.commit();


                }

                //Delete temp_raw file
                if (rawFile.exists()) {
                    Log.i("rawFile", "delete " + rawFile.delete());
                }
                // Reached only if every earlier step succeeded; otherwise the handler gets
                // onRecordError and the raw file is not deleted.
                onFileCreated(recordFilePath, metaData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onRecorderError(e);
        }

    }

    @Override
    public void onRecordExeption(Exception e) {
        e.printStackTrace();
    }

    /**
     * Does nothing without a handler, keeping the values from the last start.
     */
    private void updateData(){
        if(recordFileHandler!=null){
            recordingDir = recordFileHandler.getRecordingsFolder();
            currentRecordFileName = recordFileHandler.getFileName();
            fileMetaData = recordFileHandler.getFileMetadata();
        }
    }

    public void onFileCreated(String filePath, RecordInfo metaData) {
        if(recordFileHandler!=null){
            recordFileHandler.onFileCreated(filePath, metaData);
        }
    }

    public void onRecorderError(Exception e) {
        if(recordFileHandler!=null){
            recordFileHandler.onRecordError(e);
        }
    }
}
