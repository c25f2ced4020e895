/*
 * Client-side front for track playback in PCRadioService. Commands and requests are delegated to a
 * MediaHelper bound to that service, while a separately registered receiver turns media-list
 * broadcasts into listener.onMediaList calls. The playback method and shuffle flag are persisted
 * in the "player_tools" preferences and replayed to the service by loadPlaybackMethod. The
 * constructor registers the receiver, so unregister must be called once the helper is no longer
 * needed to release both the receiver and the MediaHelper.
 */
package com.zenbenex.pcradio3.service.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.zenbenex.pcradio3.service.PCRadioService;
import com.zenbenex.radiostreaming.handlers.MediaData;
import com.zenbenex.radiostreaming.handlers.TrackPlayerHandler$MediaPlaybackCommand;
import com.zenbenex.radiostreaming.handlers.TrackPlayerHandler$MediaPlaybackMethod;
import com.zenbenex.radiostreaming.helper.MediaHelper;

import java.util.List;

import unnamed.MediaEventBridge;

/**
 * MediaHelper notifications
 */

public class AppMediaHelper {
    /**
     * Package-private so AppMediaHelper$EventReceiver can read it when a broadcast arrives; a null
     * value makes the receiver ignore events.
     */
    AppMediaHelper$AppMediaEventListener listener;
    private MediaHelper mediaHelper;

    private Context context;
    private AppMediaHelper$EventReceiver eventReceiver;

    public static Context getContext(AppMediaHelper helper) {
        return helper.context;
    }

    public AppMediaHelper(Context context, AppMediaHelper$AppMediaEventListener listener) {
        this.context = context;
        this.listener = listener;
        mediaHelper = new MediaHelper(context, PCRadioService.class, new MediaEventBridge(this, listener));

        eventReceiver = new AppMediaHelper$EventReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenbenex.radiostreaming.EVENT_MEDIA_LIST");
        // From Android 13 (API 33) runtime registration needs an export flag, and
        // RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(eventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(eventReceiver, intentFilter);
        }
    }

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("player_tools", 0);
    }

    public void loadPlaybackMethod(Context context) {
        SharedPreferences prefs = getPreferences(context);

        // Without saved values the service gets the play-list method with shuffle off. A stored
        // string that names no enum constant makes valueOf throw IllegalArgumentException.
        String methodStr = prefs.getString("playback_method", TrackPlayerHandler$MediaPlaybackMethod.MEDIA_PLAYBACK_METHOD_PLAY_LIST.toString());
        boolean shuffle = prefs.getBoolean("shuffle", false);

        TrackPlayerHandler$MediaPlaybackMethod playbackMethod = TrackPlayerHandler$MediaPlaybackMethod.valueOf(methodStr);
        sendMediaPlaybackMethod(playbackMethod);
        sendMediaPlaylistShuffle(shuffle);
    }

    /**
     * Only writes the preferences, and nothing reaches the service until loadPlaybackMethod or the
     * send methods run. commit blocks until the write finishes.
     */
    public void savePlaybackMethod(Context context, TrackPlayerHandler$MediaPlaybackMethod playbackMethod, boolean shuffle) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("playback_method", playbackMethod.toString());
        editor.putBoolean("shuffle", shuffle);
        editor.commit();
    }


    /**
     * Call at most once after construction, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is no longer registered.
     */
    public void unregister() {
        mediaHelper.unregister();
        context.unregisterReceiver(eventReceiver);
    }

    public void requestMediaDuration() {
        mediaHelper.requestMediaDuration();
    }

    public void requestMediaPlaybackStatus() {
        mediaHelper.requestMediaPlaybackStatus();
    }

    public void requestMediaPlaybackData() {
        mediaHelper.requestMediaPlaybackData();
    }


    public void sendMediaPlaylist(List<MediaData> mediaList, String rootFolder) {
        mediaHelper.sendMediaPlaylist(mediaList, rootFolder);
    }

    public void sendMediaPlaylist(List<MediaData> mediaList, String rootFolder, int trackId) {
        mediaHelper.sendMediaPlaylist(mediaList, rootFolder, trackId);
    }

    public void sendMediaPlaylistShuffle(boolean shuffle) {
        mediaHelper.sendMediaPlaylistShuffle(shuffle);
    }

    public void sendMediaPlaybackMethod(TrackPlayerHandler$MediaPlaybackMethod method) {
        mediaHelper.sendMediaPlaybackMethod(method);
    }

    public void sendMediaPlaybackCommand(TrackPlayerHandler$MediaPlaybackCommand command) {
        mediaHelper.sendMediaPlaybackCommand(command);
    }

    public void startMediaPlayback(int trackId) {
        mediaHelper.startMediaPlayback(trackId);
    }

    public void stopMediaPlayback() {
        mediaHelper.stopMediaPlayback();
    }

    public void sendPlaybackPosition(int position) {
        mediaHelper.sendPlaybackPosition(position);
    }


    public static void stopMediaPlayback(Context context) {
        MediaHelper.stopMediaPlayback(context, PCRadioService.class);
    }

    /**
     * Works without a helper instance: it only starts PCRadioService with the rescan action.
     */
    public static void sendRescanMedia(Context context) {
        Intent action = new Intent(context, PCRadioService.class);
        action.setAction("com.zenbenex.radiostreaming.ACTION_RESCAN_MEDIA_LIST");
        context.startService(action);
    }

    public void sendRescanMedia() {
        sendRescanMedia(context);
    }

    /**
     * Nothing is returned here. The list reaches listener.onMediaList only if a media-list
     * broadcast arrives at the registered receiver.
     */
    public void requestMediaList() {
        Intent intent = new Intent(context, PCRadioService.class);
        intent.setAction("com.zenbenex.radiostreaming.ACTION_REQUEST_MEDIA_LIST");
        context.startService(intent);
    }
}
