/*
 * Runs radio playback as a long-lived Android service. It takes commands from start intents,
 * media-session transport controls, custom session actions and preference changes, and drives a
 * RadioPlayer for the current station held by RadioList. Each state change is reported back as
 * local event broadcasts, a widget broadcast, the notification, and media-session playback state
 * and metadata. The static playbackState value is shared by the player event listener and the
 * audio-focus, call-mode and Bluetooth handlers, while pausedForCall and pausedForDial record why
 * playback was paused. Starting goes through resumePlayback, tryToGetAudioFocus and startPlayback;
 * stopping goes through stopPlayer, which either reports the stop or schedules a bounded
 * tryReconnect.
 */
package com.garrorel.pcradio.service;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.media.session.MediaButtonReceiver;

import c.p_2;

import com.garrorel.basslib.player.config.BASSConfig;
import com.garrorel.basslib.player.config.EQConfig;
import com.garrorel.basslib.player.config.PreampConfig;
import com.garrorel.pcradio.MainActivity;
import com.garrorel.pcradio.Prefs;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.data.RadioStation;
import com.garrorel.pcradio.utils.LogHelper;
import com.garrorel.pcradio.widget.PlayWidgetProvider;
import com.garrorel.radio.media.RadioPlayer;
import com.garrorel.radio.media.RadioPlayerEventListener;

import ha.g_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import sa.l_2;
import sa.n_2;
import sa.q_2;

import v.k_2;

import w1.b_2;

import x1.c0_2;
import x1.s_2;

/**
 * Passes itself as the listener in every audio-focus request and, on Android 12 and later,
 * receives audio-mode changes through onModeChanged.
 */
public class RadioService extends c0_2 implements AudioManager.OnAudioFocusChangeListener, MyOnModeChangedListener {
    // Action constants
    public static final float VOLUME_NORMAL = 1.0f;
    /**
     * Command actions dispatched by handleMessage, whether they arrive as start intents, transport
     * controls or custom session actions.
     */
    public static final String ACTION_PLAY_STREAM = "com.garrorel.pcradio.ACTION_PLAY_STREAM";
    public static final String ACTION_PLAY_NEXT_STREAM = "com.garrorel.pcradio.ACTION_PLAY_NEXT_STREAM";
    public static final String ACTION_PLAY_PREV_STREAM = "com.garrorel.pcradio.ACTION_PLAY_PREV_STREAM";
    public static final String ACTION_PAUSE_PLAYBACK = "com.garrorel.pcradio.ACTION_PAUSE_PLAYBACK";
    public static final String ACTION_STOP_PLAYBACK = "com.garrorel.pcradio.ACTION_STOP_PLAYBACK";
    public static final String ACTION_SEND_STATUS = "com.garrorel.pcradio.ACTION_SEND_STATUS";
    public static final String ACTION_CHANGE_COMPRESSOR_ENABLED = "com.garrorel.pcradio.ACTION_CHANGE_COMPRESSOR_ENABLED";
    public static final String ACTION_CHANGE_EQ_ENABLED = "com.garrorel.pcradio.ACTION_CHANGE_EQ_ENABLED";
    public static final String ACTION_CHANGE_EQ_PARAM = "com.garrorel.pcradio.ACTION_CHANGE_EQ_PARAM";
    public static final String ACTION_CLOSE = "com.garrorel.pcradio.ACTION_CLOSE";
    public static final float VOLUME_DUCK = 0.4f;

    // Field constants
    public static final String FIELD_QUALITY = "quality";
    /**
     * Extra keys read from incoming command intents and written into the outgoing event and widget
     * broadcasts.
     */
    public static final String FIELD_STATION_ID = "stationId";
    public static final String FIELD_PLAYBACK = "playback";
    public static final String FIELD_EQ_LINE = "eqLine";
    public static final String FIELD_EQ_GAIN = "eqGain";
    public static final String FIELD_ENABLED = "enabled";
    public static final String FIELD_FORCE_UPDATE = "forceUpdate";

    // Event constants
    public static final String EVENT_START_PLAYBACK = "com.garrorel.pcradio.EVENT_START_PLAYBACK";
    /**
     * Event actions broadcast by the send* methods; receivers read the station, title, song and
     * state from the FIELD_* extras added there.
     */
    public static final String EVENT_STOP_PLAYBACK = "com.garrorel.pcradio.EVENT_STOP_PLAYBACK";
    public static final String EVENT_START_CONNECTING = "com.garrorel.pcradio.EVENT_START_CONNECTING";
    public static final String EVENT_BUFFERING = "com.garrorel.pcradio.EVENT_BUFFERING";
    public static final String EVENT_SONG_INFO = "com.garrorel.pcradio.EVENT_SONG_INFO";
    public static final String EVENT_BUFFER_STATUS = "com.garrorel.pcradio.EVENT_BUFFER_STATUS";
    /**
     * Carries the percentage in both EVENT_BUFFERING and EVENT_BUFFER_STATUS broadcasts.
     */
    public static final String FIELD_BUFFERING_PROGRESS = "buffering";
    public static final String EVENT_STATUS = "com.garrorel.pcradio.EVENT_STATUS";
    public static final String ACTION_SLEEP_TIMER = "com.garrorel.pcradio.ACTION_SLEEP_TIMER";
    public static final String ACTION_AUTOSTART = "com.garrorel.pcradio.ACTION_AUTOSTART";
    public static final String EVENT_ERROR = "com.garrorel.pcradio.EVENT_ERROR";
    /**
     * Sleep-timer fade length in ms; stopPlayer uses one thirtieth of it, 30000 / 30 = 1000 ms, as
     * its short fade-out.
     */
    public static final int TIMER_FADEOUT_TIME = 30000;
    public static final String FIELD_PLAYBACK_STATE = "playbackState";
    public static final String FIELD_RADIO_TITLE = "radioTitle";
    public static final String FIELD_SONG_INFO = "songInfo";
    public static final String FIELD_STREAM_HANDLE = "streamHandle";
    private static final String TAG = "RadioService";
    private static final String DEBUG_TAG = "RadioServiceDebug";
    /**
     * Browse root id returned by onGetRoot; onLoadChildren compares against it to tell a root
     * request from a group request.
     */
    private static final String ROOT_ID = "PC Radio";
    private static final String POWER_TAG = "radio:player_tag";
    /**
     * Base delay for a retry after a player error; stopPlayer adds a random 0 to 999 ms, giving
     * 100 to 1099 ms.
     */
    private static final int RECONNECT_TIMEOUT = 100;
    /**
     * Levels kept in audioFocus; resumePlayback starts the stream only at AUDIO_FOCUSED or
     * AUDIO_NO_FOCUS_CAN_DUCK.
     */
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;
    /**
     * Retry limits for tryReconnect: 10 attempts by default, 40 when pref_keep_try_connect is on.
     */
    private static final int MIN_CONNECTION_ATTEMPTS = 10;
    private static final int MAX_CONNECTION_ATTEMPTS = 40;
    /**
     * Static monitor that serialises creating, playing and stopping radioPlayer between
     * startPlayback and stopPlayer.
     */
    private static final Object lock = new Object();
    // Field declarations
    public static PlaybackState playbackState = PlaybackState.STOPPED;
    /**
     * Delay in ms before onAudioFocusChange reconnects a paused stream after focus comes back.
     */
    public static final int END_CALL_TIMEOUT = 3000;
    /**
     * Static, so the last song outlives a single service instance; getLastSongInfo joins the two
     * parts.
     */
    private static String lastSongArtist = "";
    private static String lastSongTitle = "";
    /**
     * Retries in the current failure streak; cleared when a stream starts playing and when the
     * limit is reached.
     */
    private static int connectionAttempts;
    /**
     * Main-looper handler; Timer tasks run on the Timer's own thread, so retries and the Toast are
     * posted back here first.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by callDetect and cleared by startPlayback, so onIdle resumes only playback that a
     * call paused.
     */
    private final AtomicBoolean pausedForDial = new AtomicBoolean(false);
    RadioList radioList;
    NotificationHelper notificationHelper;
    PlaybackStateCompat.CustomAction actionExit;
    ComponentName mediaButtonReceiver;
    private SharedPreferences prefs;
    private MediaSessionCompat mediaSession;
    private RadioPlayer radioPlayer;
    private PowerManager.WakeLock wakeLock;
    private AudioManager audioManager;
    /**
     * Station a retry belongs to; the retry runs only while it still equals the current station,
     * so switching stations in between drops it.
     */
    private RadioStation connectingChannel = null;
    /**
     * Quality index passed to getStreamUrl; loaded from the "Quality" preference and replaced by
     * the quality extra of ACTION_PLAY_STREAM.
     */
    private int currentQuality = 1;
    private int audioFocus = AUDIO_NO_FOCUS_NO_DUCK;
    private int random = new Random().nextInt(300);
    private long time;

    /**
     * Set by pausePlayback and callDetect and cleared by resumePlayback; onStartPlayback closes a
     * freshly opened stream only if the state is STOPPED and this flag is false.
     */
    private boolean pausedForCall = false;
    public RadioService() {
        if (TextUtils.isEmpty(ACTION_STOP_PLAYBACK)) {
            throw new IllegalArgumentException("You must specify an action to build a CustomAction");
        }
        if (TextUtils.isEmpty("close")) {
            throw new IllegalArgumentException("You must specify a name to build a CustomAction");
        }

        // The one custom action that buildCustomActions attaches to every published session state;
        // it carries ACTION_STOP_PLAYBACK, so a tap reaches handleMessage through onCustomAction.
        actionExit = new PlaybackStateCompat.CustomAction(
                ACTION_STOP_PLAYBACK,
                "close",
                R.drawable.ic_action_close);
    }

    /**
     * Restarts the stream when the player-type preference changes while not stopped, so the next
     * play call uses the new type; pausePlayback(true) fades for 1000 ms, then resumePlayback
     * reconnects.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = (preferences, key) -> {
        if (key.equals("pref_radio_player") && playbackState != PlaybackState.STOPPED) {
            pausePlayback(true);
            resumePlayback();
        }
    };

    /**
     * Builds a fresh config from the buffer and timeout preferences each call; startPlayback reads
     * it only when it creates a new RadioPlayer, so an existing player keeps its old values.
     */
    private BASSConfig getBassConfig() {
        return new BASSConfig(
                "''       ''",
                prefs.getInt("pref_audio_dev_buffer_size", 50),
                prefs.getInt("pref_net_buffer_size", 5000),
                44100,
                prefs.getInt("pref_stuck_buffer_timeout", 10000),
                prefs.getBoolean("pref_use_float_point_audio", true));
    }

    /**
     * Joins artist and title with " - " and drops the separator for an empty or null title: "A"
     * and "B" give "A - B", while "A" and "" give "A".
     */
    public static String getLastSongInfo() {
        return lastSongArtist + (TextUtils.isEmpty(lastSongTitle) ? "" : " - " + lastSongTitle);
    }

    /**
     * The null check keeps repeated starts from stacking locks; releaseWakeLock nulls the field so
     * the next start takes a new lock.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, POWER_TAG);
            wakeLock.acquire();
            LogHelper.i(TAG, "Acquire wakelock");
            Log.d(DEBUG_TAG, "Acquire wakelock");
        }
    }

    /**
     * MODE_NORMAL is treated as a call ending and may resume playback; ringtone and in-call modes
     * pause; any other mode is ignored.
     */
    @Override
    public void onModeChanged(int mode) {
        LogHelper.d(TAG, "onModeChanged", mode);
        Log.d(DEBUG_TAG, "onModeChanged " + mode);
        if (mode == AudioManager.MODE_NORMAL) {
            Log.d(DEBUG_TAG, "onModeChanged: MODE_NORMAL, calling onIdle()");
            onIdle();
        } else if (mode == AudioManager.MODE_RINGTONE || mode == AudioManager.MODE_IN_CALL) {
            Log.d(DEBUG_TAG, "onModeChanged: MODE_RINGTONE or MODE_IN_CALL, calling callDetect()");
            callDetect();
        }
    }

    /**
     * Pauses only active states (PLAY, DUCKED, CONNECTING, BUFFERING) and sets both flags so
     * onIdle can resume later; fade false makes stopPlayer stop the stream at once.
     */
    private void callDetect() {
        LogHelper.e(TAG, "callDetect");
        Log.d(DEBUG_TAG, "callDetect: entering callDetect()");
        if (playbackState != PlaybackState.STOPPED && playbackState != PlaybackState.PAUSED) {
            pausedForCall = true;
            pausedForDial.set(true);
            Log.d(DEBUG_TAG, "callDetect: pausedForCall set to true");
            pausePlayback(false);
            Log.d(DEBUG_TAG, "callDetect: playback paused and pausedForCall set to true");
        }
    }

    /**
     * Resumes only when callDetect paused playback; a user pause leaves pausedForDial false, so
     * the end of a call does not restart it.
     */
    public void onIdle() {
        LogHelper.e(TAG, "onIdle");
        if (pausedForDial.get()) {
            resumePlayback();
        }
    }

    /**
     * Abandons focus only if held and lowers audioFocus only when the system grants the abandon;
     * otherwise the field stays AUDIO_FOCUSED.
     */
    private void giveUpAudioFocus() {
        LogHelper.d(TAG, "giveUpAudioFocus");
        Log.d(DEBUG_TAG, "giveUpAudioFocus");
        if (audioFocus == AUDIO_FOCUSED) {
            if (audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocus = AUDIO_NO_FOCUS_NO_DUCK;
            }
        }
    }

    /**
     * Pauses with the 1000 ms fade when the output goes away during PLAY or CONNECTING; other
     * states, DUCKED among them, are left unchanged.
     */
    private void handleBTHeadsetDisconnected() {
        Log.d(DEBUG_TAG, "handleBTHeadsetDisconnected");
        if (playbackState == PlaybackState.PLAY || playbackState == PlaybackState.CONNECTING) {
            pausePlayback(true);
        }
    }

    private void hideNotification() {
        notificationHelper.killNotification();
        Log.d(DEBUG_TAG, "hideNotification");
    }

    /**
     * Rebuilds the session metadata from the last song info, the station name and a duration of
     * -1, plus the station logo when allowed; sendToWidget calls it after every event, so metadata
     * follows each broadcast.
     */
    private void initMediaMetaData() {
        LogHelper.i(TAG, "initMediaMetaData");
        Log.d(DEBUG_TAG, "initMediaMetaData");
        p_2 builder = new p_2(0);
        builder.q(getLastSongInfo(), MediaMetadataCompat.METADATA_KEY_ARTIST);
        builder.q(radioList.getCurrentStation().name, MediaMetadataCompat.METADATA_KEY_TITLE);
        // the duration key must be registered as a long key
        k_2 keyTypes = MediaMetadataCompat.d;
        if (keyTypes.containsKey(MediaMetadataCompat.METADATA_KEY_DURATION)
                && ((Integer) keyTypes.getOrDefault(MediaMetadataCompat.METADATA_KEY_DURATION, null)).intValue() != 0) {
            throw new IllegalArgumentException("The android.media.metadata.DURATION key cannot be used to put a long");
        }
        ((Bundle) builder.c).putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1L);
        // The logo comes only from RadioList's cache; a missing bitmap leaves the album-art key
        // out of the metadata.
        if (prefs.getBoolean("pref_lockscreen_image", true)) {
            Bitmap bmp = radioList.getLogoFromCache(radioList.getCurrentStation());
            if (bmp != null)
                builder.p(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bmp);
        }
        if (mediaSession.d()) {
            mediaSession.i(new MediaMetadataCompat((Bundle) builder.c));
        }
    }

    /**
     * Creates the session with MediaButtonIntentReceiver as button receiver, hooks
     * mediaSessionCallback and publishes its token via setSessionToken, then publishes STOPPED so
     * controllers first see play offered.
     */
    private void initMediaSession() {
        mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
        mediaSession = new MediaSessionCompat(this, "RadioService " + getPackageName(), mediaButtonReceiver);
        mediaSession.setCallback(mediaSessionCallback);
        mediaSession.h();

        setSessionToken(mediaSession.b());

        Context ctx = getApplicationContext();

        Intent intent = new Intent(ctx, MainActivity.class);
        PendingIntent pi;
        // Android 12 and later require an explicit mutability flag on PendingIntent; this one
        // opens MainActivity and is reused through FLAG_UPDATE_CURRENT.
        int pend_flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        pi = PendingIntent.getActivity(ctx, 99, intent, pend_flags);
        mediaSession.k(pi);
        Bundle extras = new Bundle();
        mediaSession.g(extras);
        mediaSession.f(true);

        toggleMediaPlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    /**
     * One-time setup guarded by radioList being null: the first call wires the list, notification
     * helper, preference listener, session, audio manager, quality and Bluetooth receiver, and
     * destroyService nulls radioList so a later call repeats it.
     */
    private void initService() {
        Log.d(DEBUG_TAG, "initService");
        if (radioList == null) {
            radioList = RadioList.getInstance();
            notificationHelper = new NotificationHelper(this);

            prefs = Prefs.getPrefs(RadioService.this);
            prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);

            // Media Session
            initMediaSession();

            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The mode-change listener API exists only on Android 12 (S) and later, so call
            // detection through onModeChanged happens only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                audioManager.addOnModeChangedListener(getMainExecutor(), mode -> onModeChanged(mode));
            }

            // Loaded once per setup; after that currentQuality changes only through
            // ACTION_PLAY_STREAM.
            currentQuality = prefs.getInt("Quality", 1);

            // Bluetooth Receiver Registration
            IntentFilter bluetoothFilter = new IntentFilter();
            bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            bluetoothFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            registerReceiver(bluetoothReceiver, bluetoothFilter);

            // Reads the current station's id and name, so RadioList must already hold a current
            // station when setup runs.
            sendStatus();
            Log.d("RadioServiceDebug", "Initial Keep trying reconnect setting value: " + prefs.getBoolean("pref_keep_try_connect", true));
        }
    }

    /**
     * Copies stored equalizer settings into the player: band gains, preamp, equalizer and
     * compressor switches and bandwidth only on the advanced player, while volume (line -3) is set
     * on any player. Before a player or prefs exist it only logs; onStartPlayback calls it through
     * reloadEQ for each new stream.
     */
    private void loadEQ() {
        if (radioPlayer != null && prefs != null) {
            if (radioPlayer.isAdvanced()) {
                for (int i = 0; i < EQConfig.EQ_LINES; i++) {
                    radioPlayer.setEQParam(i, prefs.getFloat("pref_eq_param_" + i, 0f));
                }
                PreampConfig preamp = radioPlayer.getPreamp();
                if (preamp != null) {
                    preamp.updatePreAmp(prefs.getFloat("pref_eq_preamp", 0f));
                    // The preamp follows the same pref_eq_enabled switch as the equalizer.
                    preamp.setUsePreamp(prefs.getBoolean("pref_eq_enabled", false));
                } else {
                    LogHelper.e(TAG, "Preamp is null in loadEQ");
                }
                EQConfig eqConfig = radioPlayer.getEqConfig();
                if (eqConfig != null) {
                    eqConfig.setUseEqualizer(prefs.getBoolean("pref_eq_enabled", false));
                    eqConfig.setUseCompressor(prefs.getBoolean("pref_compressor_enabled", false));
                } else {
                    LogHelper.e(TAG, "EQConfig is null in loadEQ");
                }
                // -2 selects the equalizer bandwidth
                radioPlayer.setEQParam(-2, prefs.getFloat("pref_eq_bandwidth", 0f));
            }
            // -3 selects the output volume
            radioPlayer.setEQParam(-3, prefs.getFloat("pref_eq_volume", VOLUME_NORMAL));
            return;
        }
        LogHelper.e(TAG, "RadioPlayer or Prefs is null in loadEQ");
    }

    /**
     * Tears down what initService built and nulls radioList so initService runs again on the next
     * request; the radioList check keeps a repeat call from unregistering twice.
     */
    public void destroyService() {
        Log.d(DEBUG_TAG, "destroyService");
        if (radioList != null) {
            unregisterReceiver(bluetoothReceiver);
            prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
            if (radioPlayer != null) {
                radioPlayer.release();
            }
            releaseWakeLock();
            mediaSession.f(false);
            mediaSession.e();
        }
        radioList = null;
    }

    /**
     * Expects radioPlayer to be set, since volume is changed directly on it.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        LogHelper.d(TAG, "onAudioFocusChange. focusChange=", focusChange);

        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // We have gained focus:
            audioFocus = AUDIO_FOCUSED;
            // Restores the stored volume, undoing the 0.4 factor applied while ducked.
            radioPlayer.setVolume(prefs.getFloat("pref_eq_volume", VOLUME_NORMAL));
            if (playbackState == PlaybackState.DUCKED)
                playbackState = PlaybackState.PLAY;
            // Any PAUSED state, whatever caused it, leads to a reconnect after END_CALL_TIMEOUT;
            // tryReconnect sets CONNECTING first.
            if (playbackState == PlaybackState.PAUSED)
                tryReconnect(END_CALL_TIMEOUT);
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // Only transient-can-duck keeps playing; e.g. a stored volume of 0.5 drops to 0.5 *
            // 0.4 = 0.2. Permanent and transient losses pause with the 1000 ms fade.
            audioFocus = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                    ? AUDIO_NO_FOCUS_CAN_DUCK : AUDIO_NO_FOCUS_NO_DUCK;

            if (audioFocus == AUDIO_NO_FOCUS_CAN_DUCK) {
                playbackState = PlaybackState.DUCKED;
                radioPlayer.setVolume(prefs.getFloat("pref_eq_volume", VOLUME_NORMAL) * VOLUME_DUCK);
            } else {
                pausePlayback(true);
            }

        } else {
            LogHelper.e(TAG, "onAudioFocusChange: Ignoring unsupported focusChange: ", focusChange);
        }
    }

    /**
     * Registers bluetoothReceiver for connection, adapter and becoming-noisy events as soon as the
     * service exists, before initService runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        Log.d("RadioServiceDebug", "NetworkReceiver registered");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        registerReceiver(bluetoothReceiver, filter);
        LogHelper.d(TAG, "BluetoothReceiver registered");
        Log.d(DEBUG_TAG, "BluetoothReceiver registered");
    }

    /**
     * Each resource is null-checked or guarded because the service may be destroyed before
     * initService ever ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.d(TAG, "onDestroy");
        if (radioPlayer != null) {
            radioPlayer.release();
            radioPlayer = null;
        }
        // Unregister Bluetooth receiver
        unregisterReceiver(bluetoothReceiver);
        LogHelper.d(TAG, "BluetoothReceiver unregistered");
        releaseWakeLock();
        if (notificationHelper != null) {
            notificationHelper.killNotification();
        }
        if (mediaSession != null) {
            mediaSession.f(false);
            mediaSession.e();
        }
    }

    /**
     * Runs initService first so a browsing client that connects before any start command finds the
     * list and session ready; every client gets ROOT_ID with null extras.
     */
    @Override
    public x1.c_2 onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        LogHelper.d(TAG, "onGetRoot");
        Log.d(DEBUG_TAG, "onGetRoot");
        initService();
        return new x1.c_2(null, ROOT_ID);
    }

    /**
     * A root request gets the station groups; any other parent id is passed to RadioList as a
     * group id. radioList must be set, which onGetRoot ensures for browse clients.
     */
    @Override
    public void onLoadChildren(String parentId, final s_2 result) {
        LogHelper.d(TAG, "onLoadChildren");
        Log.d(DEBUG_TAG, "onLoadChildren");
        if (parentId.equals(ROOT_ID)) {
            result.d((List) radioList.getMediaGroups());
        } else {
            result.d((List) radioList.getMediaChildren(parentId, getResources()));
        }
    }

    /**
     * Turns player callbacks into state changes, broadcasts and notification updates; it reads and
     * writes the shared playbackState.
     */
    RadioPlayerEventListener radioEventsListener = new RadioPlayerEventListener() {
        @Override
        public void onStartConnecting() {
            LogHelper.i(TAG, "onStartConnecting");
            Log.d(DEBUG_TAG, "onStartConnecting");
            notifyStartConnecting(RadioService.this);
            notifyShowNotification(RadioService.this, getString(R.string.connecting_to_stream), radioList.getLogoFromCache(radioList.getCurrentStation()));
        }

        // If the user stopped while connecting (STOPPED with no pause pending), the stream that
        // just opened is shut again; otherwise the state becomes PLAY, the retry count resets,
        // stored EQ is applied to the new stream and the start is broadcast with its handle.
        @Override
        public void onStartPlayback(int handle) {
            LogHelper.i(TAG, "onStartPlayback");
            Log.d(DEBUG_TAG, "onStartPlayback");
            if (playbackState == PlaybackState.STOPPED && !pausedForCall) {
                stopPlaybackNow(RadioService.this);
            } else {
                playbackState = PlaybackState.PLAY;
                resetConnectionAttempts();
                reloadEQ(RadioService.this);
                notifyStartPlay(RadioService.this, handle);
            }
        }

        @Override
        public void onMetaInfo(String artist, String title) {
            LogHelper.i(TAG, "onMetaInfo " + artist + " - " + title);
            Log.d(DEBUG_TAG, "onMetaInfo " + artist + " - " + title);
            RadioService.this.playerReceiveSongTitle(artist, title);
        }

        @Override
        public void onBuffering(int percents) {
            LogHelper.i(TAG, "onBuffering ", percents);
            notifyBuffering(RadioService.this, percents);
        }

        // Broadcast only when pref_show_buffer_bar is on; unlike onBuffering, it does not change
        // the session state.
        @Override
        public void onBufferStatus(int progress) {
            if (prefs.getBoolean("pref_show_buffer_bar", false)) {
                Intent intent = new Intent();
                intent.setAction(EVENT_BUFFER_STATUS);
                intent.putExtra(FIELD_BUFFERING_PROGRESS, progress);
                b_2.a(RadioService.this).b(intent);
            }
        }

        // An error while not stopped goes to stopPlayer with onPlayBackStoped false, which
        // schedules a reconnect; fadeOut false stops the stream at once.
        @Override
        public void onError(int missedPackets) {
            LogHelper.i(TAG, "onError ", missedPackets);
            if (playbackState != PlaybackState.STOPPED) {
                stopPlayerOnError(RadioService.this, false);
            }
        }

        @Override
        public void onStopPlayback() {
            LogHelper.i(TAG, "onStopPlayback");
            Log.d(DEBUG_TAG, "onStopPlayback");
            notifyStopPlay(RadioService.this);
        }

        @Override
        public void onReleased() {
            LogHelper.i(TAG, "onReleased");
            Log.d(DEBUG_TAG, "onReleased");
        }

        @Override
        public void onInitCompleted() {
            LogHelper.i(TAG, "onInitCompleted");
            Log.d(DEBUG_TAG, "onInitCompleted");
        }

        // End of stream is treated like an error and reconnects too, this time with the 1000 ms
        // fade.
        @Override
        public void onComplete() {
            LogHelper.i(TAG, "onComplete");
            if (playbackState != PlaybackState.STOPPED) {
                stopPlayerOnError(RadioService.this, true);
            }
        }
    };

    /**
     * Stores the titles statically, broadcasts the joined text (which also refreshes widget and
     * metadata), then redraws the notification with songChanged true.
     */
    public void playerReceiveSongTitle(String artist, String title) {
        lastSongArtist = artist;
        lastSongTitle = title;
        sendSongName(getLastSongInfo());
        showNotification(artist, title, radioList.getLogoFromCache(radioList.getCurrentStation()), true);
    }

    /**
     * Maps transport controls onto handleMessage so session, notification and intent commands
     * share one path; stop is handled as a pause, so the service is not ended by it.
     */
    MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            LogHelper.d(TAG, "media command:", command, "  extras=", extras);
            Log.d(DEBUG_TAG, "media command: " + command + "  extras=" + extras);
        }

        @Override
        public void onPlay() {
            LogHelper.d(TAG, "media play");
            Log.d(DEBUG_TAG, "media play");
            RadioService.this.handleMessage(ACTION_PLAY_STREAM, null, null);
        }

        @Override
        public void onSkipToPrevious() {
            LogHelper.d(TAG, "media skipToPrev");
            Log.d(DEBUG_TAG, "media skipToPrev");
            RadioService.this.handleMessage(ACTION_PLAY_PREV_STREAM, null, null);
        }

        @Override
        public void onSkipToNext() {
            LogHelper.d(TAG, "media skipToNext");
            Log.d(DEBUG_TAG, "media skipToNext");
            RadioService.this.handleMessage(ACTION_PLAY_NEXT_STREAM, null, null);
        }

        @Override
        public void onStop() {
            LogHelper.d(TAG, "media stop");
            Log.d(DEBUG_TAG, "media stop");
            RadioService.this.handleMessage(ACTION_PAUSE_PLAYBACK, null, false);
        }

        @Override
        public void onPause() {
            LogHelper.d(TAG, "media pause");
            Log.d(DEBUG_TAG, "media pause");
            RadioService.this.handleMessage(ACTION_PAUSE_PLAYBACK, null, false);
        }

        // An empty query picks a random station, anything else is searched in RadioList; with no
        // match, playback stops and the session shows STATE_ERROR with the search error text.
        @Override
        public void onPlayFromSearch(final String query, final Bundle extras) {
            LogHelper.d(TAG, "media playFromSearch  query=", query, " extras=", extras);
            Log.d(DEBUG_TAG, "media playFromSearch  query=" + query + " extras=" + extras);

            RadioStation station = null;
            if (TextUtils.isEmpty(query)) {
                station = radioList.getRandomStation();
            } else {
                station = radioList.searchForStation(query);
            }
            if (station != null) {
                radioList.setCurrentStation(station);
                RadioService.this.resumePlayback();
            } else {
                // Nothing found: stop and report the search error
                RadioService.this.stopPlaybackNow(RadioService.this);
                RadioService.this.setErrorPlaybackState(RadioService.this, getString(R.string.search_error));
            }
        }

        // mediaId must be a numeric station id, since Integer.valueOf throws NumberFormatException
        // on other text.
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            LogHelper.d(TAG, "playFromMediaId mediaId:", mediaId, "  extras=", extras);
            Log.d(DEBUG_TAG, "playFromMediaId mediaId: " + mediaId + "  extras=" + extras);
            radioList.setCurrentStation(radioList.getStation(Integer.valueOf(mediaId)));
            RadioService.this.resumePlayback();
        }

        // Custom action names are the ACTION_* strings, so the close action built in the
        // constructor arrives here as ACTION_STOP_PLAYBACK; extras are copied into an Intent so
        // handleMessage reads them like intent extras.
        @Override
        public void onCustomAction(String action, Bundle extras) {
            LogHelper.d(TAG, "media onCustomAction  action=", action, " extras=", extras);
            Log.d(DEBUG_TAG, "media onCustomAction  action=" + action + " extras=" + extras);
            RadioService.this.handleMessage(action, new Intent().putExtras(extras), extras);
        }
    };

    /**
     * PAUSED must be set before stopPlayer: stopPlayer then keeps the service, marks the
     * notification paused and frees the wake lock, while the earlier state would make it call
     * stopSelf. showNotify picks the 1000 ms fade over an immediate stop.
     */
    private void pausePlayback(boolean showNotify) {
        Log.d(DEBUG_TAG, "pausePlayback called with fadeOut=" + showNotify);
        playbackState = PlaybackState.PAUSED;
        stopPlayer(true, showNotify, false);
        // Lets onStartPlayback keep a stream that finishes opening after this pause instead of
        // closing it.
        pausedForCall = true;  // Set pausedForCall to true when playback is paused
        Log.d(DEBUG_TAG, "pausePlayback: playbackState set to PAUSED, pausedForCall=" + pausedForCall);
    }

    public static void setErrorPlaybackState(RadioService radioService, String errorMsg) {
        radioService.toggleMediaPlaybackState(PlaybackStateCompat.STATE_ERROR, 0L, errorMsg);
    }

    public static void resetConnectionAttempts() {
        connectionAttempts = 0;
    }

    /**
     * Can be called repeatedly: a null lock is skipped, the field is always nulled, and an
     * exception from release is printed rather than thrown.
     */
    private void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
            wakeLock = null;

            LogHelper.i(TAG, "Stop wakelock");
            Log.d(DEBUG_TAG, "Stop wakelock");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks CONNECTING and broadcasts it, then below the limit schedules resumePlayback after
     * initialDelay ms. With pref_keep_try_connect off (its default here), attempts 1 to 10 are
     * scheduled and the eleventh call shows the network error and stops.
     */
    private void tryReconnect(int initialDelay) {
        playbackState = PlaybackState.CONNECTING;
        sendStartConnecting();
        connectingChannel = radioList.getCurrentStation();
        int maxConnectionAttempts = prefs.getBoolean("pref_keep_try_connect", false) ? MAX_CONNECTION_ATTEMPTS : MIN_CONNECTION_ATTEMPTS;
        if (connectionAttempts < maxConnectionAttempts) {
            connectionAttempts++;
            // A new Timer per attempt; its task only posts to the main handler, so the checks and
            // resumePlayback run on the main thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A user stop, a pause or a station change during the delay changes
                            // the state or station, so this stale retry does nothing.
                            if (playbackState == PlaybackState.CONNECTING &&
                                    connectingChannel != null && connectingChannel.equals(radioList.getCurrentStation())) {
                                resumePlayback();
                            }
                        }
                    });
                }
            },
            initialDelay);
        } else {
            showStreamError();
            // The state is still CONNECTING here, so stopPlayer takes its stopSelf branch after
            // reporting the stop.
            stopPlayer(true, false, false);
        }
    }

    /**
     * Requests lasting media focus only when not already held. Only a granted result sets
     * AUDIO_FOCUSED; a failed or delayed result leaves audioFocus as it was, and resumePlayback
     * then skips starting.
     */
    private void tryToGetAudioFocus() {
        LogHelper.d(TAG, "tryToGetAudioFocus");
        Log.d(DEBUG_TAG, "tryToGetAudioFocus before request, audioFocus=" + audioFocus);
        if (audioFocus != AUDIO_FOCUSED) {
            int result;
            // AudioFocusRequest exists from Android 8 (O); older versions use the stream-based
            // request with the same gain type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();

                AudioFocusRequest focusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(playbackAttributes)
                                .setOnAudioFocusChangeListener(this)
                                .build();

                result = audioManager.requestAudioFocus(focusRequest);
            } else {
                result = audioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocus = AUDIO_FOCUSED;
            }
        }
        Log.d(DEBUG_TAG, "tryToGetAudioFocus after request, audioFocus=" + audioFocus);
    }

    /**
     * Resets the retry count so a later start begins a fresh streak, and posts the Toast to the
     * main handler so it shows on the main thread whichever thread gets here.
     */
    private void showStreamError() {
        connectionAttempts = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RadioService.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                Log.d(DEBUG_TAG, "showStreamError: Network error");
            }
        });
    }

    /**
     * The percentage goes out as a broadcast and also into the session state as both position and
     * buffered position.
     */
    private void sendBuffering(int percents) {
        Log.d(DEBUG_TAG, "sendBuffering");
        Intent intent = new Intent();
        intent.setAction(EVENT_BUFFERING);
        intent.putExtra(FIELD_BUFFERING_PROGRESS, percents);
        b_2.a(this).b(intent);
        toggleMediaPlaybackState(PlaybackStateCompat.STATE_BUFFERING, percents, null);
    }

    /**
     * Like sendStartPlay and sendStopPlay: broadcast the event with station id and name, publish
     * the matching session state, then call sendToWidget, which also rebuilds the metadata.
     */
    private void sendStartConnecting() {
        Log.d(DEBUG_TAG, "sendStartConnecting");
        Intent intent = new Intent();
        intent.setAction(EVENT_START_CONNECTING);
        intent.putExtra(FIELD_STATION_ID, radioList.getCurrentStation().id);
        intent.putExtra(FIELD_RADIO_TITLE, radioList.getCurrentStation().name);
        b_2.a(this).b(intent);
        toggleMediaPlaybackState(PlaybackStateCompat.STATE_CONNECTING);
        sendToWidget();
    }

    /**
     * Adds the stream handle so receivers can address the stream that just started.
     */
    private void sendStartPlay(int streamHandle) {
        Log.d(DEBUG_TAG, "sendStartPlay");
        Intent intent = new Intent();
        intent.setAction(EVENT_START_PLAYBACK);
        intent.putExtra(FIELD_STATION_ID, radioList.getCurrentStation().id);
        intent.putExtra(FIELD_RADIO_TITLE, radioList.getCurrentStation().name);
        intent.putExtra(FIELD_STREAM_HANDLE, streamHandle);
        b_2.a(this).b(intent);
        toggleMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        sendToWidget();
    }

    /**
     * FIELD_PLAYBACK is true only for PLAY, so a ducked stream reports false; FIELD_PLAYBACK_STATE
     * carries the full enum ordinal, e.g. CONNECTING is 4. The handle is added only when a player
     * exists.
     */
    private void sendStatus() {
        Log.d(DEBUG_TAG, "sendStatus");
        Intent intent = new Intent();
        intent.setAction(EVENT_STATUS);
        intent.putExtra(FIELD_STATION_ID, radioList.getCurrentStation().id);
        intent.putExtra(FIELD_RADIO_TITLE, radioList.getCurrentStation().name);
        intent.putExtra(FIELD_SONG_INFO, getLastSongInfo());
        intent.putExtra(FIELD_PLAYBACK, playbackState == PlaybackState.PLAY);
        intent.putExtra(FIELD_PLAYBACK_STATE, playbackState.ordinal());
        // if a player exists, send its stream handle
        if (radioPlayer != null)
            intent.putExtra(FIELD_STREAM_HANDLE, radioPlayer.getHandle());

        b_2.a(this).b(intent);
        sendToWidget();
    }

    /**
     * Publishes STOPPED for any stop, paused ones included.
     */
    private void sendStopPlay() {
        Log.d(DEBUG_TAG, "sendStopPlay");
        Intent intent = new Intent();
        intent.setAction(EVENT_STOP_PLAYBACK);
        intent.putExtra(FIELD_STATION_ID, radioList.getCurrentStation().id);
        intent.putExtra(FIELD_RADIO_TITLE, radioList.getCurrentStation().name);
        b_2.a(this).b(intent);
        toggleMediaPlaybackState(PlaybackStateCompat.STATE_STOPPED);
        sendToWidget();
    }

    /**
     * Explicit broadcast to PlayWidgetProvider with station, song and state ordinal, followed by a
     * metadata rebuild, so each event, status or song update also refreshes the session metadata.
     */
    private void sendToWidget() {
        LogHelper.i(TAG, "sendToWidget");
        Log.d(DEBUG_TAG, "sendToWidget");
        Intent intent = new Intent(this, PlayWidgetProvider.class);
        intent.setAction("com.garrorel.pcradio.ACTION_WIDGET_UPDATE");
        intent.putExtra(FIELD_STATION_ID, radioList.getCurrentStation().id);
        intent.putExtra(FIELD_RADIO_TITLE, radioList.getCurrentStation().name);
        intent.putExtra(FIELD_SONG_INFO, getLastSongInfo());
        intent.putExtra(FIELD_PLAYBACK_STATE, playbackState.ordinal());
        sendBroadcast(intent);

        initMediaMetaData();
    }

    /**
     * The station name is always the title; artist and songTitle fill the other lines, and
     * songChanged is passed on to the helper.
     */
    private void showNotification(String artist, String songTitle, Bitmap coverBitmap, boolean songChanged) {
        LogHelper.i(TAG, "showNotification " + songChanged);
        Log.d(DEBUG_TAG, "showNotification " + songChanged);

        String title = radioList.getCurrentStation().name;
        notificationHelper.showNotification(title, artist, songTitle, coverBitmap, mediaSession, true, songChanged);
    }

    /**
     * Must be entered through resumePlayback, which checks focus first; it takes focus again only
     * if not already held.
     */
    private void startPlayback() {
        LogHelper.i(TAG, "startPlayer " + prefs.getString("pref_radio_player", "Advanced"));
        Log.d(DEBUG_TAG, "startPlayer " + prefs.getString("pref_radio_player", "Advanced"));

        // Any start clears the call flag, so onIdle resumes at most once per call pause.
        pausedForDial.set(false);
        tryToGetAudioFocus();

        // Held across creating, stopping and playing so stopPlayer cannot stop the player halfway
        // through a start.
        synchronized (lock) {
            try {
                // A new player gets the current BASS config; an existing one has its current
                // stream stopped and is reused.
                if (radioPlayer == null)
                    radioPlayer = new RadioPlayer(RadioService.this, radioEventsListener, getBassConfig());
                else
                    radioPlayer.stop(true);
                // connectingChannel is set before play so a retry scheduled for another station is
                // dropped.
                playbackState = PlaybackState.CONNECTING;
                connectingChannel = radioList.getCurrentStation();

                // Plays the current station's URL for currentQuality using the stored player type
                // (default "Advanced") and proxy (default empty).
                radioPlayer.play(
                        prefs.getString("pref_radio_player", "Advanced"),
                        radioList.getCurrentStation().getStreamUrl(currentQuality),
                        prefs.getString("proxy_server", ""));
                // Taken only after play returns normally; an UnsatisfiedLinkError skips it.
                acquireWakeLock();
            } catch (UnsatisfiedLinkError e) {
                // No lib for advanced player. Use basic player then :)
                if (prefs.getString("pref_radio_player", "Advanced").equals("Advanced")) {
                    prefs.edit().putString("pref_radio_player", "Basic").apply();
                    this.startPlayback(); // try playing with new settings
                }
            }
        }
    }

    /**
     * Gives up focus first, then stops the player with a 1000 ms fade when showNotify is true, or
     * at once. With onPlayBackStoped false, the reported stop is skipped and a reconnect is
     * scheduled 100 to 1099 ms later.
     */
    private void stopPlayer(boolean onPlayBackStoped, boolean showNotify, boolean fullStop) {
        LogHelper.i(TAG, "stopPlayer ", onPlayBackStoped);
        Log.d(DEBUG_TAG, "stopPlayer validStop=" + onPlayBackStoped + " fadeOutMs=" + (showNotify ? TIMER_FADEOUT_TIME / 30 : 0));

        giveUpAudioFocus();

        synchronized (lock) {
            if (radioPlayer != null)
                radioPlayer.stop(showNotify ? TIMER_FADEOUT_TIME / 30 : 0);
            // A reported stop clears connectingChannel, so any pending retry does nothing.
            if (onPlayBackStoped) {
                sendStopPlay();
                connectingChannel = null;
                // PAUSED keeps the service alive with a paused notification and no wake lock;
                // STOPPED, CONNECTING or any other state ends the service through stopSelf.
                if (playbackState == PlaybackState.PAUSED) {
                    notificationHelper.updatePlayState(false);
                    releaseWakeLock();
                } else {
                    stopSelf();
                }
            } else
                tryReconnect(RECONNECT_TIMEOUT + new Random().nextInt(1000));
        }
    }

    /**
     * Sets STOPPED before stopPlayer so it takes the stopSelf branch and so a stream that finishes
     * opening later is closed by onStartPlayback; stopping always fades for 1000 ms.
     */
    private void stopPlayback(boolean fullStop) {
        Log.d(DEBUG_TAG, "stopPlayback");
        playbackState = PlaybackState.STOPPED;
        stopPlayer(true, true, fullStop);
    }

    /**
     * Static forwarders used by the listener and callbacks; each calls the matching instance
     * method on the given service.
     */
    public static void notifyStartConnecting(RadioService radioService) {
        radioService.sendStartConnecting();
    }

    public static void notifyStartPlay(RadioService radioService, int streamHandle) {
        radioService.sendStartPlay(streamHandle);
    }

    public static void notifyStopPlay(RadioService radioService) {
        radioService.sendStopPlay();
    }

    public static void notifyBuffering(RadioService radioService, int percents) {
        radioService.sendBuffering(percents);
    }

    /**
     * Used for the connecting message: the text fills the artist line, the song title is empty and
     * songChanged is false.
     */
    public static void notifyShowNotification(RadioService radioService, String str, Bitmap bitmap) {
        radioService.showNotification(str, "", bitmap, false);
    }

    /**
     * Sends player failures into the reconnect branch of stopPlayer; fadeOut picks the 1000 ms
     * fade.
     */
    public static void stopPlayerOnError(RadioService radioService, boolean fadeOut) {
        radioService.stopPlayer(false, fadeOut, false);
    }

    /**
     * Full stop through stopPlayback, which ends the service.
     */
    public static void stopPlaybackNow(RadioService radioService) {
        radioService.stopPlayback(true);
    }

    /**
     * Applies the stored equalizer settings to the current player.
     */
    public static void reloadEQ(RadioService radioService) {
        radioService.loadEQ();
    }

    /**
     * A null intent or action is logged and returns START_NOT_STICKY without running initService.
     * Otherwise the action is logged, setup runs, media-button key events go to the session, and
     * the action is dispatched. START_STICKY lets the system restart the service later, which it
     * does with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null) {
            LogHelper.i(TAG, "onStartCommand null");
            Log.d(DEBUG_TAG, "onStartCommand null");
            // Queues the message with the time elapsed since core.d as an l_2 task on
            // controller.e; a missing component throws NullPointerException.
            oa.c_2 crashlytics = (oa.c_2) g_2.c().b(oa.c_2.class);
            if (crashlytics == null) {
                throw new NullPointerException("FirebaseCrashlytics component is not present.");
            }
            q_2 core = crashlytics.a;
            long timestamp = System.currentTimeMillis() - core.d;
            n_2 controller = core.g;
            l_2 logTask = new l_2(controller, timestamp, "onStartCommand null");
            controller.e.n(logTask);
            stopIfIdle();
            return START_NOT_STICKY;
        }
        LogHelper.i(TAG, "onStartCommand ", intent.getAction());
        Log.d(DEBUG_TAG, "onStartCommand " + intent.getAction());
        oa.c_2 crashlytics = (oa.c_2) g_2.c().b(oa.c_2.class);
        if (crashlytics == null) {
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
        String message = "onStartCommand " + intent.getAction();
        q_2 core = crashlytics.a;
        long timestamp = System.currentTimeMillis() - core.d;
        n_2 controller = core.g;
        l_2 logTask = new l_2(controller, timestamp, message);
        controller.e.n(logTask);
        // Runs before anything touching the session, notification helper or radioList, all of
        // which it creates on first use.
        initService();
        MediaSessionCompat mediaSessionCompat = mediaSession;
        int buttonReceiverValue = MediaButtonReceiver.a;
        // The key event goes to the session here; handleMessage has no ACTION_MEDIA_BUTTON case,
        // so the dispatch below does nothing for it.
        if (mediaSessionCompat != null &&
                Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) &&
                intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
            KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            mediaSessionCompat.b.a(keyEvent);
        }

        notificationHelper.checkForeground();
        boolean forAd = intent.getBooleanExtra("forAd", false);
        handleMessage(intent.getAction(), intent, forAd);
        return START_STICKY;
    }

    /**
     * Central dispatcher for every command source; actions matching no case do nothing. intent is
     * null when called from transport controls, so each case that reads extras checks for it.
     */
    public void handleMessage(String messageName, Intent intent, Object forAd) {
        switch (messageName) {
            case ACTION_CLOSE:
                stopPlayback(true); // Kill active playback
                break;
            case ACTION_STOP_PLAYBACK:
                stopPlayback(false);
                stopIfIdle();
                break;
            case ACTION_PLAY_STREAM:
                // With no intent, station -1 selects the current station and quality falls back to
                // 1.
                int stationId = -1, quality = 1;
                if (intent != null) {
                    stationId = intent.getIntExtra(FIELD_STATION_ID, -1);
                    quality = intent.getIntExtra(FIELD_QUALITY, 1);
                }
                LogHelper.i(TAG, "ACTION_PLAY_STREAM ", stationId, " ", quality);
                Log.d(DEBUG_TAG, "ACTION_PLAY_STREAM " + stationId + " " + quality);
                RadioStation station = (stationId != -1) ? radioList.getStation(stationId) : radioList.getCurrentStation();

                // Three cases: the same station already playing at the same quality is stopped;
                // the same station still connecting is left alone; anything else switches and
                // restarts. E.g. station 5 playing at quality 1 and a request for 5 at quality 2
                // restarts at quality 2.
                if (radioList.getCurrentStation().equals(station) && playbackState == PlaybackState.PLAY && currentQuality == quality) {
                    Log.d(DEBUG_TAG, "Stopping playback because it's the same station and already playing.");
                    stopPlayback(false);
                } else if (radioList.getCurrentStation().equals(station) && playbackState == PlaybackState.CONNECTING) {
                    Log.d(DEBUG_TAG, "Already connecting to this station.");
                    break;
                } else {
                    Log.d(DEBUG_TAG, "Playing a new station.");
                    // Quality is stored before resumePlayback so startPlayback builds the URL with
                    // it.
                    radioList.setCurrentStation(station);
                    currentQuality = quality;
                    this.resumePlayback();
                }
                break;
            case ACTION_PLAY_NEXT_STREAM:
                // Next and previous restart playback even when it was stopped or paused.
                radioList.setCurrentStation(radioList.getNextStation());
                this.resumePlayback();
                break;
            case ACTION_PLAY_PREV_STREAM:
                radioList.setCurrentStation(radioList.getPrevStation());
                this.resumePlayback();
                break;
            case ACTION_PAUSE_PLAYBACK:
                this.pausePlayback(true);
                break;
            case ACTION_SEND_STATUS:
                sendStatus();
                stopIfIdle();
                break;
            case ACTION_CHANGE_COMPRESSOR_ENABLED: {
                // Changes the live compressor only on the advanced player; pref_compressor_enabled
                // is not written here, so loadEQ brings the stored value back on the next stream
                // start. A missing extra means off.
                if (radioPlayer != null && radioPlayer.isAdvanced()) {
                    boolean enable = (intent != null) && intent.getBooleanExtra(FIELD_ENABLED, false);
                    radioPlayer.getEqConfig().setUseCompressor(enable);
                }
                stopIfIdle();
                break;
            }
            case ACTION_CHANGE_EQ_ENABLED: {
                // enable or disable equalizer
                if (radioPlayer != null && radioPlayer.isAdvanced()) {
                    // A missing extra means on; the preamp is switched together with the
                    // equalizer, as in loadEQ.
                    boolean enable = (intent != null) && intent.getBooleanExtra(FIELD_ENABLED, true);
                    radioPlayer.getEqConfig().setUseEqualizer(enable);
                    radioPlayer.getPreamp().setUsePreamp(enable);
                }
                stopIfIdle();
                break;
            }

            case ACTION_CHANGE_EQ_PARAM:
                int eqLine = (intent != null) ? intent.getIntExtra(FIELD_EQ_LINE, 0) : 0;
                float gain = (intent != null) ? intent.getFloatExtra(FIELD_EQ_GAIN, 0) : 0f;
                if (radioPlayer != null)
                    radioPlayer.setEQParam(eqLine, gain);
                stopIfIdle();
                break;
            // The player fades over the full 30000 ms.
            case ACTION_SLEEP_TIMER:
                if (radioPlayer != null)
                    radioPlayer.startFadeOut(TIMER_FADEOUT_TIME);
                stopIfIdle();
                break;
            case ACTION_AUTOSTART:
                // Starts only from STOPPED, so an autostart does not disturb a paused, connecting
                // or playing stream.
                if (playbackState == PlaybackState.STOPPED) {
                    this.resumePlayback();
                }
                break;
        }
    }

    /**
     * Short form with position 0 and no error message.
     */
    private void toggleMediaPlaybackState(int newState) {
        this.toggleMediaPlaybackState(newState, 0, null);
    }

    /**
     * Returns a new list holding just the close action for each published state.
     */
    private List<PlaybackStateCompat.CustomAction> buildCustomActions() {
        List<PlaybackStateCompat.CustomAction> actions = new ArrayList<>();
        if (actionExit == null) {
            throw new IllegalArgumentException("You may not add a null CustomAction to PlaybackStateCompat");
        }
        actions.add(actionExit);
        return actions;
    }

    /**
     * Maps a session state to its allowed transport actions: stopped, paused and error offer play;
     * playing, connecting and buffering offer pause; all of them offer skip to previous and next
     * plus the close action. Only buffering carries a position, only error carries a message, an
     * unknown state publishes nothing, and an IllegalStateException from the session is printed
     * and dropped.
     */
    private void toggleMediaPlaybackState(int newState, long position, String errorMsg) {
        PlaybackStateCompat state;
        switch (newState) {
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_PAUSED:
                state = new PlaybackStateCompat(newState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0, 1.0f,
                        PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT,
                        0, null, SystemClock.elapsedRealtime(), buildCustomActions(), -1L, null);
                break;
            case PlaybackStateCompat.STATE_PLAYING:
            case PlaybackStateCompat.STATE_CONNECTING:
                state = new PlaybackStateCompat(newState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0, 1.0f,
                        PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT,
                        0, null, SystemClock.elapsedRealtime(), buildCustomActions(), -1L, null);
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                state = new PlaybackStateCompat(newState, position, position, 1.0f,
                        PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT,
                        0, null, SystemClock.elapsedRealtime(), buildCustomActions(), -1L, null);
                break;
            case PlaybackStateCompat.STATE_ERROR:
                state = new PlaybackStateCompat(newState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0, 1.0f,
                        PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT,
                        0, errorMsg, SystemClock.elapsedRealtime(), buildCustomActions(), -1L, null);
                break;
            default:
                state = null;
        }

        if (state != null && mediaSession.d()) {
            try {
                mediaSession.j(state);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Broadcasts the song text, then refreshes the widget and session metadata through
     * sendToWidget.
     */
    public void sendSongName(String title) {
        Log.d(DEBUG_TAG, "sendSongName");
        Intent intent = new Intent();
        intent.setAction(EVENT_SONG_INFO);
        intent.putExtra(FIELD_SONG_INFO, title);
        b_2.a(this).b(intent);
        sendToWidget();
    }

    /**
     * Common entry for every start. It asks for focus only from AUDIO_NO_FOCUS_NO_DUCK, starts
     * when focused or allowed to duck, and clears pausedForCall after startPlayback. Without focus
     * nothing starts and playbackState keeps its earlier value; a null radioList means setup has
     * not run, so it returns early.
     */
    private void resumePlayback() {
        Log.d(DEBUG_TAG, "resumePlayback called");
        if (radioList == null) {
            LogHelper.e(TAG, "radioList is null in resumePlayback");
            return;
        }
        if (audioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
            Log.d(DEBUG_TAG, "Trying to get audio focus in resumePlayback");
            tryToGetAudioFocus();
        }
        if (audioFocus != AUDIO_FOCUSED && audioFocus != AUDIO_NO_FOCUS_CAN_DUCK) {
            Log.d(DEBUG_TAG, "Audio focus not acquired in resumePlayback, skipping playback start");
        } else {
            Log.d(DEBUG_TAG, "Starting playback in resumePlayback");
            playbackState = PlaybackState.CONNECTING;
            startPlayback();
            pausedForCall = false;
            Log.d(DEBUG_TAG, "resumePlayback: pausedForCall=" + pausedForCall);
        }
    }

    /**
     * Only logs the current state.
     */
    private void stopIfIdle() {
        LogHelper.d(TAG, "stopIfIdle " + playbackState);
        Log.d(DEBUG_TAG, "stopIfIdle " + playbackState);
    }

    /**
     * Every event meaning audio is leaving its output (ACL disconnect, disconnect request,
     * becoming noisy, adapter turning off) goes to handleBTHeadsetDisconnected; ACL connect is
     * only logged. CONNECTION_STATE_CHANGED, added in initService, matches no branch and is
     * ignored.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogHelper.i(TAG, "BluetoothReceiver onReceive action: " + action);
            Log.d(DEBUG_TAG, "BluetoothReceiver onReceive action: " + action);
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogHelper.i(TAG, "Bluetooth device disconnected: ");
                Log.d(DEBUG_TAG, "Bluetooth device disconnected: ");
                handleBTHeadsetDisconnected();
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogHelper.i(TAG, "Bluetooth device connected: ");
                Log.d(DEBUG_TAG, "Bluetooth device connected: ");
            } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                LogHelper.i(TAG, "Audio output becoming noisy");
                Log.d(DEBUG_TAG, "Audio output becoming noisy");
                handleBTHeadsetDisconnected(); // Pause playback
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                LogHelper.i(TAG, "Bluetooth state changed: " + state);
                Log.d(DEBUG_TAG, "Bluetooth state changed: " + state);
                if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
                    handleBTHeadsetDisconnected(); // Pause playback
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                LogHelper.i(TAG, "Bluetooth device disconnect requested");
                Log.d(DEBUG_TAG, "Bluetooth device disconnect requested");
                handleBTHeadsetDisconnected(); // Pause playback
            }
        }
    };

    /**
     * Ordinals are broadcast as FIELD_PLAYBACK_STATE in status and widget intents, so reordering
     * the constants changes what receivers read.
     */
    public enum PlaybackState {
        STOPPED,
        PLAY,
        DUCKED,
        PAUSED,
        CONNECTING,
        BUFFERING
    }
}
