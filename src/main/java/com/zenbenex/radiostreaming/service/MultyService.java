/*
 * Android service that hosts the radio player, track player, recorder and audio handlers. It
 * passes each start command and each broadcast it sends to all of them, in the order they were
 * registered. Status broadcasts come back through its own receiver and keep radio and track
 * playback from playing at the same time. Call-state listeners forward phone events to the two
 * player handlers, and a headset unplug stops playback. onDestroy undoes all of this and releases
 * every handler.
 */
package com.zenbenex.radiostreaming.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenbenex.radiostreaming.handlers.AudioHandler;
import com.zenbenex.radiostreaming.handlers.RadioPlayerHandler;
import com.zenbenex.radiostreaming.handlers.RadioPlayerHandler$RadioPlaybackStatus;
import com.zenbenex.radiostreaming.handlers.RadioRecorderHandler;
import com.zenbenex.radiostreaming.handlers.ServiceHandler;
import com.zenbenex.radiostreaming.handlers.TrackPlayerHandler;
import com.zenbenex.radiostreaming.handlers.TrackPlayerHandler$MediaPlaybackStatus;

import java.util.ArrayList;
import java.util.List;

public class MultyService extends Service {

    private RadioPlayerHandler radioPlayerHandler;
    private TrackPlayerHandler trackPlayerHandler;
    private RadioRecorderHandler radioRecorderHandler;
    private AudioHandler audioHandler;

    /**
     * Order of registration is the order in which handleMessage, onSendBroadcast and release reach
     * the handlers.
     */
    private List<ServiceHandler> serviceHandlers = new ArrayList<ServiceHandler>();

    private TelephonyManager telephonyManager;

    private CallListener radioCallListener;
    private CallListener trackCallListener;
    private MultyService$EventReceiver eventReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        // The recorder handler is created first because the radio player handler needs its
        // recorder.
        radioRecorderHandler = new RadioRecorderHandler(this);

        radioPlayerHandler = new RadioPlayerHandler(this, radioRecorderHandler.getRadioRecorder(), getUserAgent());

        trackPlayerHandler = new TrackPlayerHandler(this);

        audioHandler = new AudioHandler(this);

        addServiceHandler(radioRecorderHandler);
        addServiceHandler(radioPlayerHandler);
        addServiceHandler(trackPlayerHandler);
        addServiceHandler(audioHandler);

        // The two player handlers are the call-state targets, so each reacts to idle, off-hook and
        // ringing on its own.
        radioCallListener = new CallListener(radioPlayerHandler);
        trackCallListener = new CallListener(trackPlayerHandler);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(radioCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        telephonyManager.listen(trackCallListener, PhoneStateListener.LISTEN_CALL_STATE);

        eventReceiver = new MultyService$EventReceiver(this);

        // Listens for its handlers' status broadcasts and for headset plug events. HEADSET_PLUG is
        // sticky, so its last value is delivered on registration. The receiver skips that replay,
        // so only a later unplug stops playback.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenbenex.radiostreaming.EVENT_PLAYBACK_STATUS");
        filter.addAction("com.zenbenex.radiostreaming.EVENT_MEDIA_PLAYBACK_STATUS");
        filter.addAction(Intent.ACTION_HEADSET_PLUG);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(eventReceiver, filter);
        }
    }

    /**
     * Handlers added here after onCreate also receive messages and broadcasts, and are released in
     * onDestroy.
     */
    public void addServiceHandler(ServiceHandler serviceHandler) {
        serviceHandlers.add(serviceHandler);
    }

    /**
     * Returns null here. A subclass can override it to give the radio player a user agent.
     */
    protected String getUserAgent() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both players are stopped before listeners and the receiver are detached.
        radioPlayerHandler.stopPlayer();
        trackPlayerHandler.stopMediaPlayer();

        // A failure while detaching call listeners is only printed, so the receiver is still
        // unregistered and the handlers still released.
        try {
            if(telephonyManager!=null)
                telephonyManager.listen(radioCallListener, PhoneStateListener.LISTEN_NONE);
            if(telephonyManager!=null)
                telephonyManager.listen(trackCallListener, PhoneStateListener.LISTEN_NONE);

            radioCallListener = null;
            trackCallListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        unregisterReceiver(eventReceiver);

        for (ServiceHandler handler : serviceHandlers) {
            handler.release();
        }
    }

    /**
     * Every broadcast the service sends also reaches each handler directly, after the system has
     * been asked to deliver it.
     */
    @Override
    public void sendBroadcast(Intent intent) {
        super.sendBroadcast(intent);
        onSendBroadcast(intent);
    }

    public void onSendBroadcast(Intent intent) {
        for (ServiceHandler handler : serviceHandlers) {
            handler.onSendBroadcast(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, or an intent without an action, makes the service
        // stop itself if nothing is playing.
        if (intent!=null && intent.getAction() != null) {
            handleMessage(intent);
        } else {
            if (!isAnyPlaying()) {
                stopSelf();
                return START_NOT_STICKY;
            }
        }
        // START_STICKY lets the system recreate the service and call it again with a null intent,
        // which leads to the idle check above.
        return START_STICKY;
    }

    public void onHeadsetIntent(Intent inputIntent){
        // A missing "state" extra gives -1, which only logs.
        int state = inputIntent.getIntExtra("state", -1);
        String name = getClass().getName();
        switch (state) {
            case 0:
                Log.d(name, "Headset is unplugged");
                // An unplug stops the radio but only pauses the track player.
                stopAllPlayback();
                break;
            case 1:
                Log.d(name, "Headset is plugged");
                break;
            default:
                Log.d(name, "I have no idea what the headset state is");
        }
    }

    private void stopAllPlayback(){
        if(radioPlayerHandler!=null)
            radioPlayerHandler.stopPlayer();
        if(trackPlayerHandler != null)
            trackPlayerHandler.pauseMediaPlayback();
    }

    /**
     * Needs both player handlers, so it is valid only after onCreate.
     */
    private boolean isAnyPlaying() {
        return radioPlayerHandler.isPlaying() || trackPlayerHandler.isPlaying();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void handleMessage(Intent inputIntent) {
        for (ServiceHandler handler : serviceHandlers) {
            handler.handleMessage(inputIntent);
        }
    }

    /**
     * When the track player reports PLAY, the radio is stopped. A missing or foreign extra leaves
     * status null, so nothing happens.
     */
    final void handleMediaPlaybackStatus(Intent inputIntent) {
        TrackPlayerHandler$MediaPlaybackStatus status = null;
        if (inputIntent.hasExtra("com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYBACK_STATUS")) {
            Object extra = inputIntent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYBACK_STATUS");
            if (extra instanceof TrackPlayerHandler$MediaPlaybackStatus) {
                status = (TrackPlayerHandler$MediaPlaybackStatus) extra;
            }
            if (status == TrackPlayerHandler$MediaPlaybackStatus.PLAYBACK_STATUS_PLAY) {
                stopRadioPlayback();
            }
        }
    }

    /**
     * When the radio reports PLAY, track playback is stopped, the reverse of the rule above.
     */
    final void handlePlaybackStatus(Intent inputIntent) {
        RadioPlayerHandler$RadioPlaybackStatus status = null;
        if (inputIntent.hasExtra("com.zenbenex.radiostreaming.FIELD_PLAYBACK_STATUS")) {
            Object extra = inputIntent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_PLAYBACK_STATUS");
            if (extra instanceof RadioPlayerHandler$RadioPlaybackStatus) {
                status = (RadioPlayerHandler$RadioPlaybackStatus) extra;
            }
            if (status == RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_PLAY) {
                stopMediaPlayback();
            }
        }
    }

    /**
     * Feeds an action-only intent straight into onStartCommand, so every handler sees the stop
     * without a round trip through the system. The flags and startId are 0 because no real start
     * occurred.
     */
    public void stopRadioPlayback() {
        Intent i = new Intent();
        i.setAction("com.zenbenex.radiostreaming.ACTION_RADIO_STOP_PLAYBACK");
        onStartCommand(i, 0, 0);
    }

    public void stopMediaPlayback() {
        Intent i = new Intent();
        i.setAction("com.zenbenex.radiostreaming.ACTION_MEDIA_STOP");
        onStartCommand(i, 0, 0);
    }
}
