/*
 * Records the playing radio stream through a RadioRecorder, driven by player broadcasts caught by
 * the registered receiver and by recorder actions passed to handleMessage. It copies the player's
 * status and titles from those broadcasts, starts recording only while the status is PLAY, and
 * when split-tracks is on, restarts recording each time a new song title arrives. Status, new-file
 * and error events go out as broadcasts limited to the app's own package. The static accessors
 * read and set private state such as recording and startupTime from outside, and release must be
 * called to unregister the receiver.
 */
package com.zenbenex.radiostreaming.handlers;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.zenbenex.radiostreaming.service.RadioRecorder;
import com.spoledge.aacdecoder.RecorderCallback;
import com.spoledge.aacdecoder.recorder.BaseRecorder$StartRecordException;

import unnamed.RadioRecorderCallback;
import unnamed.RadioRecorderListener;

public class RadioRecorderHandler implements ServiceHandler {


    public static final String ACTION_RECORDER_RECORD_STREAM = "com.zenbenex.radiostreaming.ACTION_RECORDER_RECORD_STREAM";
    public static final String ACTION_RECORDER_STOP_RECORDING = "com.zenbenex.radiostreaming.ACTION_RECORDER_STOP_RECORDING";

    public static final String EVENT_RECORDER_STATUS = "com.zenbenex.radiostreaming.EVENT_RECORDER_STATUS";
    public static final String FIELD_RECORDER_STATUS = "com.zenbenex.radiostreaming.FIELD_RECORDER_STATUS";
    public static final String FIELD_RECORDER_STARTUP_TIME = "com.zenbenex.radiostreaming.FIELD_RECORDER_STARTUP_TIME";


    public static final String EVENT_RECORDER_NEW_FILE_INFO = "com.zenbenex.radiostreaming.EVENT_RECORDER_NEW_FILE_INFO";
    public static final String FIELD_RECORDER_NEW_FILE_INFO = "com.zenbenex.radiostreaming.FIELD_RECORDER_NEW_FILE_INFO";

    public static final String EVENT_RECORDER_ERROR = "com.zenbenex.radiostreaming.EVENT_RECORDER_ERROR";
    public static final String FIELD_RECORDER_ERROR = "com.zenbenex.radiostreaming.FIELD_RECORDER_ERROR";

    public static final String ACTION_REQUEST_RECORDER_STATUS = "com.zenbenex.radiostreaming.ACTION_REQUEST_RECORDER_STATUS";
    public static final String FIELD_RECORDER_SPLIT_TRACKS = "com.zenbenex.radiostreaming.FIELD_RECORDER_SPLIT_TRACKS";
    public static final String FIELD_RECORDER_COVER_PATH = "com.zenbenex.radiostreaming.FIELD_RECORDER_COVER_PATH";
    public static final String FIELD_RECORDER_RECORDING_DIRECTORY = "com.zenbenex.radiostreaming.FIELD_RECORDER_RECORDING_DIRECTORY";


    private RadioRecorderHandler$EventReceiver eventReceiver;
    private Service service;
    /**
     * Used only until the first ACTION_RECORDER_RECORD_STREAM, which replaces it, with null if
     * that extra is missing.
     */
    private String recordingDirectory = Environment.getExternalStorageDirectory() + "/";

    private boolean recording = false;
    /**
     * Field initializers run before the constructor body, so the listener and callback get this
     * handler while service is still null.
     */
    private RadioRecorder radioRecorder =  new RadioRecorder(new RadioRecorderListener(this, null), new RadioRecorderCallback(this, null));



    private boolean splitTracks = false;

    private String trackTitle;
    private String radioTitle;
    private String coverPath;
    /**
     * Copied from EVENT_PLAYBACK_STATUS broadcasts; starting at STOP means recording cannot begin
     * before a PLAY status arrives.
     */
    private RadioPlayerHandler$RadioPlaybackStatus playbackStatus = RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_STOP;
    /**
     * Changed only through setStartupTime and reported in status broadcasts.
     */
    private long startupTime;

    public RadioRecorderHandler(Service service) {
        this.service = service;
        this.eventReceiver = new RadioRecorderHandler$EventReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RadioPlayerHandler.EVENT_RADIO_PLAYBACK_ERROR);
        intentFilter.addAction(RadioPlayerHandler.EVENT_RADIO_INFO);
        intentFilter.addAction(RadioPlayerHandler.EVENT_PLAYBACK_STATUS);

        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            service.registerReceiver(eventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            service.registerReceiver(eventReceiver, intentFilter);
        }
    }

    @Override
    public void onSendBroadcast(Intent msg) {

    }

    @Override
    public void release() {
        // Undoes the constructor's registration; Android throws IllegalArgumentException if the
        // receiver is unregistered twice.
        service.unregisterReceiver(eventReceiver);
    }

    @Override
    public void handleMessage(Intent msg) {

        // The same switch handles forwarded player broadcasts and direct recorder actions, and a
        // null action throws NullPointerException.
        switch (msg.getAction()){
            case RadioPlayerHandler.EVENT_RADIO_INFO:{
                updateRadioInfo(msg);
                break;
            }
            case RadioPlayerHandler.EVENT_PLAYBACK_STATUS:{
                updatePlaybackStatus(msg);
                break;
            }
            case ACTION_RECORDER_RECORD_STREAM: {
                // All three settings are overwritten on each request; missing extras become null,
                // null and false.
                recordingDirectory = msg.getStringExtra(FIELD_RECORDER_RECORDING_DIRECTORY);
                coverPath = msg.getStringExtra(FIELD_RECORDER_COVER_PATH);
                splitTracks = msg.getBooleanExtra(FIELD_RECORDER_SPLIT_TRACKS,false);

                // Toggles, so sending the same action while recording stops the recording.
                toggleRecording();

                break;
            }

            case ACTION_RECORDER_STOP_RECORDING:{
                stopRecordingIfActive();
                break;
            }

            case ACTION_REQUEST_RECORDER_STATUS:{
                broadcastRecorderStatus(recording, startupTime);
                break;
            }
        }
    }

    private void updatePlaybackStatus(Intent msg){
        // A missing extra, or one that is not a status value, leaves the last known status in
        // place.
        if(msg.hasExtra(RadioPlayerHandler.FIELD_PLAYBACK_STATUS)){
            Object extra = msg.getSerializableExtra(RadioPlayerHandler.FIELD_PLAYBACK_STATUS);
            if (extra instanceof RadioPlayerHandler$RadioPlaybackStatus) {
                playbackStatus = (RadioPlayerHandler$RadioPlaybackStatus) extra;
            }
        }
    }

    private boolean isPlaying(){
        return playbackStatus == RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_PLAY;
    }

    private void updateRadioInfo(Intent msg) {
        String songTitle = msg.getStringExtra(RadioPlayerHandler.FIELD_RADIO_TRACK_TITLE);
        RadioStreamData streamData = (RadioStreamData) msg.getSerializableExtra(RadioPlayerHandler.FIELD_RADIO_STREAM_DATA);
        boolean isNewData = msg.getBooleanExtra(RadioPlayerHandler.FIELD_RADIO_NEW_DATA, false);

        // The titles are stored before checkRecording, so getTrackTitle already returns the new
        // title when a split restarts recording.
        trackTitle = songTitle;
        radioTitle = streamData.radioTitle;

        // Only metadata-driven info has isNewData true; ACTION_RADIO_SET and
        // ACTION_REQUEST_RADIO_INFO replies leave recording untouched.
        if(isNewData){
            checkRecording();
        }
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getRadioTitle() {
        return radioTitle;
    }

    public String getCoverPath() {
        return coverPath;
    }

    private void toggleRecording(){

        if(!recording){

            // When not recording and not playing, the request is dropped and no error is
            // broadcast.
            if(isPlaying()) {
                try {
                    radioRecorder.startRecording();
                    recording = true;
                    Log.i("Recording", "started");

                } catch (BaseRecorder$StartRecordException ex){
                    // A failed start is broadcast as an error and recording stays false.
                    sendRecorderError(ex);
                }

            }
        } else{
            // The flag is cleared before stopRecording is called.
            recording = false;
            radioRecorder.stopRecording();
            Log.i("Recording", "stopped");
        }

    }

    /**
     * Calling this more than once is harmless, since only an active recording is stopped.
     */
    private void stopRecordingIfActive(){

        if(recording){
            recording = false;
            radioRecorder.stopRecording();
        }

    }

    private void broadcastRecorderStatus(boolean status, long time) {
        Intent intent = new Intent();

        intent.setAction(EVENT_RECORDER_STATUS);
        intent.setPackage(service.getPackageName());
        intent.putExtra(FIELD_RECORDER_STATUS, status);
        intent.putExtra(FIELD_RECORDER_STARTUP_TIME, time);

        service.sendBroadcast(intent);
    }

    /**
     * Public so the recorder's listener or callback can announce a finished file.
     */
    public void sendRecorderNewFileInfo(MediaData fileInfo) {
        Intent intent = new Intent();

        intent.setAction(EVENT_RECORDER_NEW_FILE_INFO);
        intent.setPackage(service.getPackageName());
        intent.putExtra(FIELD_RECORDER_NEW_FILE_INFO, fileInfo);

        service.sendBroadcast(intent);
    }

    public void sendRecorderError(Exception error) {
        Intent intent = new Intent();

        intent.setAction(EVENT_RECORDER_ERROR);
        intent.setPackage(service.getPackageName());
        intent.putExtra(FIELD_RECORDER_ERROR, error);

        service.sendBroadcast(intent);
    }

    /**
     * These public static accessors let code outside the class read and change the handler's
     * private fields.
     */
    public static Service getService(RadioRecorderHandler handler) {
        return handler.service;
    }

    public static String getRecordingDirectory(RadioRecorderHandler handler) {
        return handler.recordingDirectory;
    }

    public static void setRecording(RadioRecorderHandler handler, boolean status) {
        handler.recording = status;
    }

    public static boolean isRecording(RadioRecorderHandler handler) {
        return handler.recording;
    }

    public static void setStartupTime(RadioRecorderHandler handler, long startupTime) {
        handler.startupTime = startupTime;
    }

    public static long getStartupTime(RadioRecorderHandler handler) {
        return handler.startupTime;
    }

    public static void sendRecorderStatus(RadioRecorderHandler handler, boolean status, long time) {
        handler.broadcastRecorderStatus(status, time);
    }

    /**
     * For example, with recording and splitTracks both true, a new title stops the file, and
     * toggleRecording then sees recording false and starts a new one only if the status is still
     * PLAY.
     */
    public void checkRecording() {
        if(recording && splitTracks){
            stopRecordingIfActive();
            toggleRecording();
        }
    }

    /**
     * The RadioRecorder is returned as a RecorderCallback, which the compiler accepts only because
     * it implements that interface.
     */
    public RecorderCallback getRadioRecorder() {
        return radioRecorder;
    }

}
