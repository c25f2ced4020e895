/*
 * Starts recordings of the current station's stream and tells the user when they begin and end.
 * startRecording(RadioStation) fills the shared recordingUrl and recordingFilename fields. The
 * package-private overload then passes those fields to StreamRecorder, whose thread calls back
 * into recordingListener. The callbacks post toasts through the radio service's handler, broadcast
 * start and stop intents carrying the same url and filename, and may stop the radio service.
 */
package com.garrorel.pcradio.service;

import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.garrorel.pcradio.data.RadioStation;
import com.garrorel.pcradio.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecorderService {

    public final StreamRecorder streamRecorder = new StreamRecorder();
    private RadioService radioService;
    private static boolean isRecodring = false;
    private static boolean stopRecording = false;
    private String recordingUrl = "";
    private String recordingFilename = "";

    public RecorderService(RadioService radioService) {
        this.radioService = radioService;
    }

    /**
     * These callbacks run on the recorder's background thread, so toasts are posted to the service
     * handler instead of being shown here.
     */
    RecordingListener recordingListener = new RecordingListener() {
        @Override
        public void onRecordingStart(String url, String filename) {
            startRecordNotification();
        }

        @Override
        public void onRecordingStop(String url, String filename, int size, boolean withErrors) {
            showRecordCompleteNotification(filename);
            // Stop the service when nothing is playing anymore
            if(RadioService.playbackState != RadioService.PlaybackState.PLAY){
                radioService.stopSelf();
            }
        }
    };

    private void sendStartRecord() {
        Intent intent = new Intent();
        intent.setAction("com.garrorel.pcradio.EVENT_START_RECORDING");
        intent.putExtra("recordUrl", recordingUrl);
        intent.putExtra("filename", recordingFilename);
        radioService.sendBroadcast(intent);
    }

    private void sendStopRecord() {
        Intent intent = new Intent();
        intent.setAction("com.garrorel.pcradio.EVENT_STOP_RECORDING");
        intent.putExtra("recordUrl", recordingUrl);
        intent.putExtra("filename", recordingFilename);
        radioService.sendBroadcast(intent);
    }


    /**
     * Reads the recorder's stop flag, which starts true, so this is false before any recording and
     * true from the start of a recording until stopRecording is called.
     */
    public boolean isRecording() {
        return !streamRecorder.isStopRecording();
    }


    protected void showRecordCompleteNotification(final String filename) {
        sendStopRecord();
        radioService.handler.post(new Runnable() {
            public void run() {
                Toast.makeText(radioService, String.valueOf("File") + " " + filename + " recorded", Toast.LENGTH_LONG).show();
            }
        });
    }

    protected void startRecordNotification() {
        radioService.handler.post(new Runnable() {
            public void run() {
                Toast.makeText(radioService, "Recording...", Toast.LENGTH_LONG).show();
            }
        });

        sendStartRecord();
    }

/**
 * Uses whatever the two fields hold, so the public overload must set them before calling this.
 */
void startRecording(){
    streamRecorder.startRecording(recordingUrl, recordingFilename, recordingListener);
}
    public void startRecording(RadioStation currentRS) {
        // A null station leaves the fields unchanged and starts nothing.
        if (currentRS != null) {
            String dir = Environment.getExternalStorageDirectory() + "/PCRadio recordings/";
            // The name ends with day, month, year, hour and minute, so two recordings of one
            // station in the same minute map to the same path.
            SimpleDateFormat ft = new SimpleDateFormat("ddMMyyyy_HH_mm");
            Date d = new Date();
            recordingFilename = dir + currentRS.name + "_" + ft.format(d) + ".aac";
            FileUtils.checkDir(recordingFilename);
            // The stream URL depends on the service's current quality setting at the moment
            // recording starts.
            recordingUrl = currentRS.getStreamUrl(radioService.currentQuality);
            startRecording();
        }
    }

}
