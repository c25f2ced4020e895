/*
 * Runs one MultiPlayer stream on behalf of a service. Intents passed to handleMessage select or
 * start a stream, stop it, or ask for its state, and changes are sent back as broadcasts limited
 * to the app's own package. The player reports back through the PlayerCallback methods, which move
 * playbackStatus from STARTING to PLAY, STOP or PAUSE, hold a partial wake lock while audio plays,
 * and turn StreamTitle metadata into track-info broadcasts. Buffer sizes come from private shared
 * preferences and are read again whenever a player is built. Phone-call callbacks stop a running
 * player and restart the current stream's link once the line goes idle.
 */
package com.zenbenex.radiostreaming.handlers;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioTrack;
import android.os.PowerManager;
import android.util.Log;

import com.zenbenex.radiostreaming.service.CallListener$CallStateListener;
import com.spoledge.aacdecoder.MultiPlayer;
import com.spoledge.aacdecoder.PlayerCallback;
import com.spoledge.aacdecoder.RecorderCallback;

public class RadioPlayerHandler implements ServiceHandler, CallListener$CallStateListener, PlayerCallback {


    /**
     * ACTION_* values are handled by handleMessage, EVENT_* values are broadcast by this class,
     * and FIELD_* values are the extra keys those intents carry.
     */
    public static final String ACTION_RADIO_SET = "com.zenbenex.radiostreaming.ACTION_RADIO_SET";
    public static final String ACTION_REQUEST_RADIO_INFO = "com.zenbenex.radiostreaming.ACTION_REQUEST_RADIO_INFO";
    public static final String EVENT_RADIO_INFO = "com.zenbenex.radiostreaming.EVENT_RADIO_INFO";
    public static final String FIELD_RADIO_TRACK_TITLE = "com.zenbenex.radiostreaming.FIELD_RADIO_TRACK_TITLE";
    public static final String FIELD_RADIO_STREAM_DATA = "com.zenbenex.radiostreaming.FIELD_RADIO_STREAM_DATA";
    public static final String FIELD_RADIO_NEW_DATA = "com.zenbenex.radiostreaming.FIELD_RADIO_NEW_DATA";

    public static final String EVENT_RADIO_PLAYBACK_DATA = "com.zenbenex.radiostreaming.EVENT_RADIO_PLAYBACK_DATA";
    public static final String EVENT_RADIO_PLAYBACK_ERROR = "com.zenbenex.radiostreaming.EVENT_RADIO_PLAYBACK_ERROR";
    public static final String FIELD_RADIO_ERROR_DATA = "com.zenbenex.radiostreaming.FIELD_RADIO_ERROR_DATA";
    public static final String ACTION_REQUEST_RADIO_PLAYBACK_DATA = "com.zenbenex.radiostreaming.ACTION_REQUEST_RADIO_PLAYBACK_DATA";
    public static final String FIELD_RADIO_PLAYBACK_DATA = "com.zenbenex.radiostreaming.FIELD_RADIO_PLAYBACK_DATA";
    public static final String FIELD_RADIO_BACK_MILLS = "com.zenbenex.radiostreaming.FIELD_RADIO_BACK_MILLS";
    public static final String ACTION_RADIO_BACK_POSITION = "com.zenbenex.radiostreaming.ACTION_RADIO_BACK_POSITION";
    public static final String EVENT_PLAYBACK_STATUS = "com.zenbenex.radiostreaming.EVENT_PLAYBACK_STATUS";
    public static final String FIELD_PLAYBACK_STATUS = "com.zenbenex.radiostreaming.FIELD_PLAYBACK_STATUS";
    public static final String ACTION_REQUEST_RADIO_PLAYBACK_STATUS = "com.zenbenex.radiostreaming.ACTION_REQUEST_RADIO_PLAYBACK_STATUS";
    public static final String ACTION_RADIO_PLAY = "com.zenbenex.radiostreaming.ACTION_RADIO_PLAY";
    public static final String ACTION_RADIO_STOP_PLAYBACK = "com.zenbenex.radiostreaming.ACTION_RADIO_STOP_PLAYBACK";


    private Service service;
    /**
     * Holds the last stream from ACTION_RADIO_SET or ACTION_RADIO_PLAY; currentStream is the one
     * used for info broadcasts and for resuming after a call.
     */
    RadioStreamData selectedStream;
    private RadioStreamData currentStream;

    /**
     * stopRequested makes playerStopped report STOP even when perf is positive; playPending is
     * true from playAsync until playerStarted.
     */
    private boolean stopRequested;
    private boolean playPending;

    /**
     * One shared instance that is broadcast on request; its backMills is also what
     * getHistoryBackOffsetMs hands to the player.
     */
    private RadioPlayerHandler$RadioPlaybackData playbackData = new RadioPlayerHandler$RadioPlaybackData();
    private RadioPlayerHandler$RadioPlaybackStatus playbackStatus = RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_STOP;
    private String trackTitle = "";
    /**
     * Set only by pauseIfPlaying, and cleared by startPlayer and by an explicit stop, so onIdle
     * resumes only playback that a call interrupted.
     */
    private boolean resumeAfterCall = false;
    private MultiPlayer player;
    private RecorderCallback recorderCallback;
    private PowerManager.WakeLock wakeLock;
    private String userAgent;

    /**
     * The wake lock is only created here; playerStarted acquires it and playerStopped releases it.
     */
    public RadioPlayerHandler(Service service, RecorderCallback recorderCallback) {
        this.service = service;
        this.recorderCallback = recorderCallback;
        playbackData.historyBufferSizeMs = getHistoryBufferSizeMs(service);
        PowerManager powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "radio_wake_lock");
    }

    /**
     * The user agent is returned to the player by getUserAgent; with the two-argument constructor
     * it stays null.
     */
    public RadioPlayerHandler(Service service, RecorderCallback recorderCallback, String userAgent) {
        this(service, recorderCallback);
        this.userAgent = userAgent;
    }

    private static final String TAG = "radio_player_tag";

    private static final String KEY_HISTORY_BUFFER_SIZE = "history_buffer_tag";

    private final static int DEFAULT_HISTORY_BUFFER_SIZE_MS = 10_000;


    /**
     * The default is 500 ms, or 700 ms for the decode buffer; startPlayer reads both again, so
     * saved values apply to the next player created.
     */
    public static int getAudioBufferSizeMs(Context context) {
        return getPreferences(context).getInt("audio_buffer", 500);
    }

    public static int getDecodeBufferSizeMs(Context context) {
        return getPreferences(context).getInt("decode_buffer", 700);
    }


    public static int getHistoryBufferSizeMs(Context context) {
        return getPreferences(context).getInt(KEY_HISTORY_BUFFER_SIZE, DEFAULT_HISTORY_BUFFER_SIZE_MS);
    }


    /**
     * commit writes synchronously, and its boolean result is ignored.
     */
    public static void saveAudioBufferSizeMs(Context context, int audioBufferSizeMs) {
        getPreferences(context).edit().putInt("audio_buffer", audioBufferSizeMs).commit();
    }

    public static void saveDecodeBufferSizeMs(Context context, int decodeBufferSizeMs) {
        getPreferences(context).edit().putInt("decode_buffer", decodeBufferSizeMs).commit();
    }


    public static void saveHistoryBufferSizeMs(Context context, int historyBufferSizeMs) {
        getPreferences(context).edit().putInt(KEY_HISTORY_BUFFER_SIZE, historyBufferSizeMs).commit();
    }

    /**
     * Every buffer setting is read from and written to one private preferences file named by TAG.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }


    @Override
    public void handleMessage(Intent msg) {
        // The action must not be null, because a switch on a null String throws
        // NullPointerException; actions not listed here are ignored.
        switch (msg.getAction()){
            case ACTION_REQUEST_RADIO_INFO:{

                // Replies only after a stream has been set; the title is "" until metadata arrives
                // or after a stop.
                if(this.currentStream != null)
                    broadcastRadioInfo(this.currentStream, trackTitle, false);
                break;
            }
            case ACTION_RADIO_SET:{

                // Selects a stream without playing it; the info goes out with isNewTrack false, so
                // a splitting recorder keeps its current file.
                this.selectedStream = (RadioStreamData) msg.getSerializableExtra(FIELD_RADIO_STREAM_DATA);
                applyStream(this.selectedStream);

                break;
            }

            case ACTION_REQUEST_RADIO_PLAYBACK_DATA:{

                // Refreshed from preferences so a saved history size shows up without restarting
                // the player.
                playbackData.historyBufferSizeMs = getHistoryBufferSizeMs(service);

                broadcastPlaybackData(playbackData);
                break;
            }
            case ACTION_RADIO_BACK_POSITION:{
                // Only stores and echoes the offset, which defaults to 0 when the extra is
                // missing; the player reads it through getHistoryBackOffsetMs.
                int backMills = msg.getIntExtra(FIELD_RADIO_BACK_MILLS, 0);
                playbackData.backMills = backMills;
                playbackData.historyBufferSizeMs = getHistoryBufferSizeMs(service);
                broadcastPlaybackData(playbackData);

                break;
            }
            case ACTION_REQUEST_RADIO_PLAYBACK_STATUS:{
                broadcastPlaybackStatus(playbackStatus);
                break;
            }
            case ACTION_RADIO_PLAY:{
                // An offset of 0 means playback starts at the live edge rather than inside the
                // history buffer.
                playbackData.backMills = 0;
                playbackData.historyBufferSizeMs = getHistoryBufferSizeMs(service);
                selectedStream = (RadioStreamData) msg.getSerializableExtra(FIELD_RADIO_STREAM_DATA);
                startStream(selectedStream);
                break;
            }
            case ACTION_RADIO_STOP_PLAYBACK:{
                // Cleared first so that a call ending later does not restart a stream the user
                // stopped.
                resumeAfterCall = false;
                stopPlayer();
                break;
            }
        }
    }

    /**
     * A null stream clears currentStream and sends nothing.
     */
    private void applyStream(RadioStreamData selectedStream) {
        this.currentStream = selectedStream;
        if(this.currentStream != null)
            broadcastRadioInfo(this.currentStream, trackTitle, false);
    }

    /**
     * With a null stream, currentStream is cleared and nothing starts, so the status stays
     * unchanged; otherwise STARTING is broadcast before the player is built.
     */
    private void startStream(RadioStreamData radioStream){
        this.currentStream = radioStream;
        if(this.currentStream != null) {
            broadcastPlaybackData(playbackData);
            setPlaybackStatus(RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_STARTING);
            startPlayer(this.currentStream.link);
        }
    }


    /**
     * Also called by onIdle, which skips the STARTING status. An old player is stopped here
     * without setting stopRequested, so its playerStopped reports STOP only if perf is 0 or less.
     * Exceptions are only logged, and the status is left as it was.
     */
    public void startPlayer(final String url_) {


        resumeAfterCall = false;
        try {
            if(player != null){
                player.stop();
                player = null;
            }
            if (url_ != null) {
                playbackData.backMills = 0;

                // Buffer sizes are copied into playbackData so the values broadcast match the ones
                // this player was built with.
                if(player == null) {
                    playbackData.audioBufferSizeMs = getAudioBufferSizeMs(service);
                    playbackData.decodeBufferSizeMs = getDecodeBufferSizeMs(service);
                    playbackData.historyBufferSizeMs = getHistoryBufferSizeMs(service);

                    RecorderCallback recorderCallback = getRecorderCallback();
                    player = new MultiPlayer(this, recorderCallback, playbackData.audioBufferSizeMs, playbackData.decodeBufferSizeMs);

                }
                player.playAsync(url_);
                // Cleared again in playerStarted.
                playPending = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getName(), e.getMessage() + "");

        }
    }


    private RecorderCallback getRecorderCallback() {
        return recorderCallback;
    }


    /**
     * Does nothing when no player exists. Status stays STOPPING until the player's playerStopped
     * callback sets STOP.
     */
    public void stopPlayer() {

        if (player != null) {
            stopRequested = true;
            setPlaybackStatus(RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_STOPPING);
            player.stop();
            player = null;
        }
    }

    /**
     * Every status change is broadcast, which keeps the recorder handler's own copy of the status
     * current.
     */
    private void setPlaybackStatus(RadioPlayerHandler$RadioPlaybackStatus status){
        playbackStatus = status;
        broadcastPlaybackStatus(status);
    }

    private void broadcastPlaybackStatus(RadioPlayerHandler$RadioPlaybackStatus status){
        Intent intent = new Intent();

        intent.setAction(EVENT_PLAYBACK_STATUS);
        intent.setPackage(service.getPackageName());
        intent.putExtra(FIELD_PLAYBACK_STATUS, status);

        service.sendBroadcast(intent);
    }

    private void broadcastPlaybackData(RadioPlayerHandler$RadioPlaybackData data){
        Intent intent = new Intent();

        intent.setAction(EVENT_RADIO_PLAYBACK_DATA);
        intent.setPackage(service.getPackageName());
        intent.putExtra(FIELD_RADIO_PLAYBACK_DATA, data);

        service.sendBroadcast(intent);

    }

    /**
     * isNewTrack is true only when onReciveSongTitle sends the info, and the recorder handler uses
     * it to decide whether to split files.
     */
    private void broadcastRadioInfo(RadioStreamData streamData, String trackTitle, boolean isNewTrack){
        Intent intent = new Intent();

        intent.setAction(EVENT_RADIO_INFO);
        intent.setPackage(service.getPackageName());
        intent.putExtra(FIELD_RADIO_TRACK_TITLE, trackTitle);
        intent.putExtra(FIELD_RADIO_STREAM_DATA, streamData);
        intent.putExtra(FIELD_RADIO_NEW_DATA, isNewTrack);

        service.sendBroadcast(intent);
    }

    private void broadcastPlaybackError(Throwable error){
        Intent intent = new Intent();

        intent.setAction(EVENT_RADIO_PLAYBACK_ERROR);
        intent.setPackage(service.getPackageName());
        intent.putExtra(FIELD_RADIO_ERROR_DATA, error);

        service.sendBroadcast(intent);
    }

    @Override
    public void onSendBroadcast(Intent msg) {

    }

    @Override
    public void playerStarted() {
        // Reaching this point ends a start or a resume after a call, so both pending flags are
        // cleared.
        playPending = false;
        stopRequested = false;
        setPlaybackStatus(RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_PLAY);

        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }

    }

    @Override
    public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs) {

    }

    @Override
    public void playerStopped(int perf) {
        Log.i(getClass().getName(), "player stopped: " + perf + " " + playPending + " " + playPending);
        // STOP is reported after a requested stop or when perf <= 0. For example, perf 0 gives
        // STOP and clears the title, while a positive perf with no request keeps the status, such
        // as the PAUSE set by playerException. The wake lock is released in both cases.
        if (stopRequested || perf <= 0 ) {
            setPlaybackStatus(RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_STOP);
            stopRequested = false;
            trackTitle = "";
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void playerException(Throwable t) {
        Log.e(getClass().getName(), t.getMessage() + " " + t.getCause() + " " + t);
        broadcastPlaybackError(t);
        // PAUSE rather than STOP is broadcast, and the player field is kept, so isPlaying stays
        // true until stopPlayer runs.
        setPlaybackStatus(RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_PAUSE);

    }

    @Override
    public void playerMetadata(String key, String value) {

        // Matched without regard to case, so "streamtitle" counts too; any other metadata key is
        // dropped.
        if (key != null && key.equalsIgnoreCase("StreamTitle")) {
            onReciveSongTitle(value);
        }
    }

    @Override
    public void playerAudioTrackCreated(AudioTrack atrack) {

        // The session id of each new AudioTrack is broadcast under an event and field kept private
        // to this class.
        int sessionId = atrack.getAudioSessionId();
        broadcastAudioSessionId(sessionId);

    }

    private static final String EVENT_AUDIO_SESSION = "com.zenbenex.radiostreaming.EVENT_AUDIO_SESSION";
    private static final String FIELD_AUDIO_SESSION_ID = "com.zenbenex.radiostreaming.FIELD_AUDIO_SESSION_ID";

    private void broadcastAudioSessionId(int sessionId){
        Intent intent = new Intent();
        intent.setAction(EVENT_AUDIO_SESSION);
        intent.setPackage(service.getPackageName());
        intent.putExtra(FIELD_AUDIO_SESSION_ID, sessionId);
        service.sendBroadcast(intent);
    }

    @Override
    public int getHistoryLengthMs() {
        // Reads preferences on every call instead of the cached playbackData value, so the player
        // sees a saved change at once.
        return getHistoryBufferSizeMs(service);
    }

    @Override
    public int getHistoryBackOffsetMs() {
        return playbackData.backMills;
    }

    @Override
    public void release() {

    }


    /**
     * currentStream may be null here; the broadcast is sent with whatever it holds.
     */
    public void onReciveSongTitle(final String title_) {

        this.trackTitle = title_;
        broadcastRadioInfo(this.currentStream, this.trackTitle, true);

   }


    @Override
    public String getUserAgent() {
        return userAgent;
    }


    /**
     * Follows the player reference, not playbackStatus, so it is true while starting and after an
     * exception, and false once stopPlayer runs.
     */
    public boolean isPlaying() {
        return player != null;
    }

    public String getRadioTitle() {
       return (currentStream != null) ? currentStream.radioTitle : null;
    }

    public String getTrackTitle() {
            return trackTitle;
    }


    private void pauseIfPlaying() {

        if (isPlaying()) {
            // The flag is set before stopPlayer, which does not clear it, so onIdle can restart
            // the stream.
            resumeAfterCall = true;
            stopPlayer();

        }

    }

    @Override
    public void onCall() {
        // A ringing call and an answered call both pause; the second one does nothing because
        // isPlaying is already false.
        pauseIfPlaying();
    }

    @Override
    public void onOffHook() {
        pauseIfPlaying();
    }

    @Override
    public void onIdle() {

        // Resumes currentStream's link, not selectedStream, with the back offset reset to 0;
        // startPlayer clears the flag, so a later idle does not restart it again.
        if (resumeAfterCall && currentStream != null) {
            startPlayer(currentStream.link);
        }

    }
}
