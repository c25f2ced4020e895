/*
 * Tracks the radio player, the media player and the recorder from the service's broadcasts, and
 * republishes one combined now-playing summary as EVENT_NAVIGATION_UPDATE. Incoming play, stop,
 * next and previous commands go to the radio channel list or the media player, depending on
 * radioActive. radioActive is restored from preferences at construction. Broadcast handlers store
 * titles, source, image, statuses and the recording flag in fields. Each update method then
 * decides whether the summary is active, and postNavigationUpdate sends whatever the fields hold
 * at that moment. A PLAY status from either player switches radioActive and saves it.
 */
package com.zenbenex.radio.service.handlers;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.zenbenex.radio.pageloading.baseimpl.PageInitData;
import com.zenbenex.radio.utils.BitmapHelper;
import com.zenbenex.radiostreaming.handlers.MediaData;
import com.zenbenex.radiostreaming.handlers.RadioPlayerHandler$RadioPlaybackStatus;
import com.zenbenex.radiostreaming.handlers.RadioStreamData;
import com.zenbenex.radiostreaming.handlers.ServiceHandler;
import com.zenbenex.radiostreaming.handlers.TrackPlayerHandler$MediaPlaybackData;
import com.zenbenex.radiostreaming.handlers.TrackPlayerHandler$MediaPlaybackStatus;
import com.zenbenex.radiostreaming.helper.MediaHelper;
import com.zenbenex.radiostreaming.helper.RadioHelper;
import com.zenbenex.radiostreaming.utils.RecordsUtils;

import unnamed.NavigationPageInitData;

public class NavigationHandler implements ServiceHandler {
    public static final String ACTION_SET_RADIO_PLAYER = "com.zenbenex.pcradio3.service.ACTION_SET_RADIO_PLAYER";
    public static final String ACTION_SET_MEDIA_PLAYER = "com.zenbenex.pcradio3.service.ACTION_SET_MEDIA_PLAYER";
    public static final String ACTION_PLAY = "com.zenbenex.pcradio3.service.ACTION_PLAY";
    public static final String ACTION_STOP = "com.zenbenex.pcradio3.service.ACTION_STOP";
    public static final String ACTION_PLAY_NEXT = "com.zenbenex.pcradio3.service.ACTION_PLAY_NEXT";
    public static final String ACTION_PLAY_PREV = "com.zenbenex.pcradio3.service.ACTION_PLAY_PREV";
    public static final String EVENT_NAVIGATION_UPDATE = "com.zenbenex.pcradio3.service.EVENT_NAVIGATION_UPDATE";
    public static final String FIELD_IS_RECORDING = "com.zenbenex.pcradio3.service.FIELD_IS_RECORDING";
    public static final String FIELD_IMAGE = "com.zenbenex.pcradio3.service.FIELD_IMAGE";
    public static final String FIELD_SOURCE = "com.zenbenex.pcradio3.service.FIELD_SOURCE";
    public static final String FIELD_TITLE = "com.zenbenex.pcradio3.service.FIELD_TITLE";
    public static final String FIELD_PAGE_TITLE = "com.zenbenex.pcradio3.service.FIELD_PAGE_TITLE";
    public static final String FIELD_IS_ACTIVE = "com.zenbenex.pcradio3.service.FIELD_IS_ACTIVE";

    private Service service;
    /**
     * For radio this is the channel name; for tracks it is the media source. It is sent as
     * FIELD_SOURCE.
     */
    private String source;
    /**
     * For radio this is the channel image. For a track it is imagePath once the cover has been
     * written there, and null when the track has no cover.
     */
    private String image;
    /**
     * The file path where the current track's cover bitmap is written.
     */
    private String imagePath;
    private String trackTitle;
    private String pageTitle;
    /**
     * Sent as FIELD_PAGE_TITLE. It holds the media playlist name, or pageTitle once radio reports
     * PLAY.
     */
    private String playlistName;
    /**
     * Both players start as stopped, so updates stay inactive until a PLAY status arrives.
     */
    private TrackPlayerHandler$MediaPlaybackStatus trackStatus = TrackPlayerHandler$MediaPlaybackStatus.PLAYBACK_STATUS_STOP;
    private RadioPlayerHandler$RadioPlaybackStatus radioStatus = RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_STOP;
    private ChannelHandler$ChannelInfo channelInfo;
    /**
     * true sends commands to the channel list and false to the media player. With no saved
     * preference it defaults to true.
     */
    private boolean radioActive;
    private long recorderStartTime;
    private boolean isRecording;
    /**
     * -1 before any channel info arrives, so the first channel with any other id counts as a
     * change.
     */
    private int channelId = -1;


    public NavigationHandler(Service service, String imagePath) {
        this.service = service;
        this.imagePath = imagePath;

        radioActive = loadPlayerPreference();

        Log.e("NavigationHandler", "create");
    }

    @Override
    public void handleMessage(Intent intent) {
        switch (intent.getAction()) {
            // These two actions only switch routing in memory. The preference is written by
            // setRadioActive when a PLAY status arrives.
            case ACTION_SET_RADIO_PLAYER:
                radioActive = true;
                break;
            case ACTION_SET_MEDIA_PLAYER:
                radioActive = false;
                break;
            case ACTION_PLAY:
                // Each command goes back through the service's own onStartCommand. There the radio
                // actions reach ChannelListHandler.handleMessage.
                String playCommand = radioActive ? ChannelListHandler.ACTION_CHANNEL_PLAY_CURRENT : "com.zenbenex.radiostreaming.ACTION_MEDIA_PLAY";
                Intent playIntent = new Intent();
                playIntent.setAction(playCommand);
                service.onStartCommand(playIntent, 0, 0);
                break;
            case ACTION_STOP:
                // Stop pauses the media player rather than stopping it. For radio it stops
                // playback.
                if (radioActive) {
                    RadioHelper.stopPlayback(service, service.getClass());
                } else {
                    MediaHelper.pauseMediaPlayback(service, service.getClass());
                }
                break;
            case ACTION_PLAY_NEXT:
                String nextCommand = radioActive ? ChannelListHandler.ACTION_CHANNEL_NEXT : "com.zenbenex.radiostreaming.ACTION_MEDIA_PLAY_NEXT";
                Intent nextIntent = new Intent();
                nextIntent.setAction(nextCommand);
                service.onStartCommand(nextIntent, 0, 0);
                break;
            case ACTION_PLAY_PREV:
                String prevCommand = radioActive ? ChannelListHandler.ACTION_CHANNEL_PREVIOUS : "com.zenbenex.radiostreaming.ACTION_MEDIA_PLAY_PREVIOUS";
                Intent intentPrev = new Intent();
                intentPrev.setAction(prevCommand);
                service.onStartCommand(intentPrev, 0, 0);
                break;
        }
    }

    @Override
    public void onSendBroadcast(Intent intent) {
        // Actions not listed here are ignored.
        switch (intent.getAction()) {
            case "com.zenbenex.radiostreaming.EVENT_CHANNEL_INFO":
                handleChannelInfo(intent);
                break;
            case ChannelListHandler.EVENT_PAGE_INIT_DATA:
                handlePageInitData(intent);
                break;
            case "com.zenbenex.radiostreaming.EVENT_PLAYBACK_STATUS":
                handleRadioStatus(intent);
                break;
            case "com.zenbenex.radiostreaming.EVENT_RADIO_INFO":
                handleRadioInfo(intent);
                break;
            case "com.zenbenex.radiostreaming.EVENT_MEDIA_PLAYBACK_DATA":
                handleMediaData(intent);
                break;
            case "com.zenbenex.radiostreaming.EVENT_MEDIA_PLAYBACK_STATUS":
                handleMediaStatus(intent);
                break;
            case "com.zenbenex.radiostreaming.EVENT_RECORDER_STATUS":
                onRecorderStatusIntent(intent);
                break;
        }
    }

    @Override
    public void release() {
        Log.e(getClass().getName(), "release");
    }

    private void savePlayerPreference(boolean radioActive) {
        getPreferences().edit().putBoolean("last_player", radioActive).commit();
    }

    private boolean loadPlayerPreference() {
        return getPreferences().getBoolean("last_player", true);
    }

    private void setRadioActive(boolean radioActive) {
        this.radioActive = radioActive;
        savePlayerPreference(radioActive);
    }

    private SharedPreferences getPreferences() {
        return service.getSharedPreferences("channel_list_settings", Context.MODE_PRIVATE);
    }

    /**
     * Only the page title is kept. It becomes the playlist name the next time updateRadioStatus
     * sees PLAY.
     */
    private void handlePageInitData(Intent intent) {
        String id = intent.getStringExtra(ChannelListHandler.FIELD_INIT_DATA_ID);
        String title = intent.getStringExtra(ChannelListHandler.FIELD_INIT_DATA_TITLE);
        Bundle bundle = intent.getBundleExtra(ChannelListHandler.FIELD_INIT_DATA_BUNDLE);
        final int position = intent.getIntExtra(ChannelListHandler.FIELD_CURRENT_POSITION, 0);
        if (id != null) {
            PageInitData initData = new NavigationPageInitData(this, title, id, bundle);
            Log.e(getClass().getName(), "received page init data");
            this.pageTitle = initData.getPageTitle();
        }
    }

    private void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    /**
     * Takes image and name from the channel data and ignores intents without it. When the id
     * differs from the previous one, the old stream title is cleared and a summary is sent at
     * once. For example, switching from id 5 to id 7 while radio plays sends an active update with
     * a null title.
     */
    private void handleChannelInfo(Intent intent) {
        channelInfo = (ChannelHandler$ChannelInfo) intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_CHANNEL_INFO");
        if (channelInfo != null && channelInfo.channelData != null) {
            image = channelInfo.channelData.image;
            source = channelInfo.channelData.name;
            Log.e("onChannelInfoIntent", "" + radioStatus);
            if (this.channelId != channelInfo.channelId) {
                trackTitle = null;
                updateRadioStatus(radioStatus);
            }
            // Stored after the comparison, so the next call compares against this channel.
            channelId = channelInfo.channelId;
        }
    }

    public void onRecorderStatusIntent(Intent intent) {
        // Missing extras read as not recording, with a start time of 0.
        boolean recording = intent.getBooleanExtra("com.zenbenex.radiostreaming.FIELD_RECORDER_STATUS", false);
        long startTime = intent.getLongExtra("com.zenbenex.radiostreaming.FIELD_RECORDER_STARTUP_TIME", 0);
        onRecorderStatus(recording, startTime);
    }

    private void handleMediaStatus(Intent intent) {
        // Without the status extra the intent is ignored and trackStatus keeps its previous value.
        if (intent.hasExtra("com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYBACK_STATUS")) {
            trackStatus = (TrackPlayerHandler$MediaPlaybackStatus) intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYBACK_STATUS");
            updateMediaNotification(trackStatus);
        }
    }

    /**
     * The playlist name is updated even when there is no current media, but a summary is sent only
     * when there is one. A cover is fetched through getMediaBitmap and written to imagePath, so
     * the summary carries a file path instead of a bitmap.
     */
    private void handleMediaData(Intent intent) {
        TrackPlayerHandler$MediaPlaybackData data = (TrackPlayerHandler$MediaPlaybackData) intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYBACK_DATA");
        MediaData media = data.currentMedia;
        setPlaylistName(data.playListName);
        if (media != null) {
            trackTitle = data.currentMedia.getAuthorTrackString();
            source = data.currentMedia.source;
            if (media.hasCover) {
                Bitmap bitmap = getMediaBitmap(media);
                BitmapHelper.writeBitmap(bitmap, imagePath);
                image = imagePath;
            } else {
                image = null;
            }
            // Uses the last known trackStatus. New track data while a track plays therefore also
            // marks radio inactive and sends an active summary.
            updateMediaNotification(trackStatus);
        }
    }

    /**
     * Looks up the shared bitmap cache under a key built from the media path. On a miss or a
     * recycled entry it decodes the embedded artwork bytes and caches the decoded bitmap. It
     * returns null when nothing was cached and the artwork is absent or fails to decode.
     */
    public static Bitmap getMediaBitmap(MediaData data) {
        Bitmap bitmap;
        String key = "list_item_art_" + data.path;
        bitmap = BitmapHelper.bitmaps.getBitmap(key);
        if (bitmap == null || bitmap.isRecycled()) {
            byte[] array = RecordsUtils.getMediaArtWork(data);
            if (array != null) {
                bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
                if (bitmap != null) {
                    BitmapHelper.bitmaps.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    /**
     * A radio status change by itself only ever sends an inactive summary. That happens when radio
     * is stopped and no track is playing. A PLAY status is stored and reported later, when channel
     * or stream info calls updateRadioStatus.
     */
    private void handleRadioStatus(Intent intent) {
        if (intent.hasExtra("com.zenbenex.radiostreaming.FIELD_PLAYBACK_STATUS")) {
            radioStatus = (RadioPlayerHandler$RadioPlaybackStatus) intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_PLAYBACK_STATUS");
            updateNotificationIfStopped();
        }
    }

    /**
     * Any status other than STOP or PLAY sends nothing. On PLAY, radio becomes the saved active
     * player and the list title replaces the playlist name before an active summary goes out.
     */
    private void updateRadioStatus(RadioPlayerHandler$RadioPlaybackStatus radioStatus) {
        if (radioStatus == RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_STOP) {
            postNavigationUpdate(false);
        }
        if (radioStatus == RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_PLAY) {
            setRadioActive(true);
            setPlaylistName(pageTitle);
            postNavigationUpdate(true);
        }
    }

    /**
     * Any track status other than PLAY sends an inactive summary without checking radioStatus.
     */
    private void updateMediaNotification(TrackPlayerHandler$MediaPlaybackStatus trackStatus) {
        Log.e("updateMediaNotification", "" + trackStatus);
        if (trackStatus == TrackPlayerHandler$MediaPlaybackStatus.PLAYBACK_STATUS_PLAY) {
            setRadioActive(false);
            postNavigationUpdate(true);
        } else {
            postNavigationUpdate(false);
        }
    }

    private void updateNotificationIfStopped() {
        if (trackStatus != TrackPlayerHandler$MediaPlaybackStatus.PLAYBACK_STATUS_PLAY &&
                radioStatus == RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_STOP) {
            postNavigationUpdate(false);
        }
    }

    private boolean isRadioPlaying() {
        return radioStatus == RadioPlayerHandler$RadioPlaybackStatus.PLAYBACK_STATUS_PLAY;
    }

    /**
     * Replaces the track title with the stream title, which is null if the extra is absent. It
     * then re-sends the summary for the current radio status.
     */
    private void handleRadioInfo(Intent intent) {
        String title = intent.getStringExtra("com.zenbenex.radiostreaming.FIELD_RADIO_TRACK_TITLE");
        RadioStreamData info = (RadioStreamData) intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_RADIO_STREAM_DATA");
        trackTitle = title;
        updateRadioStatus(radioStatus);
    }

    /**
     * The start time is always stored, but a summary is sent only when the recording flag changes.
     * Starting a recording always sends an active summary. Stopping one sends an active summary
     * only while radio status is PLAY.
     */
    public void onRecorderStatus(boolean isRecording, long recorderStartTime) {
        this.recorderStartTime = recorderStartTime;
        if (this.isRecording != isRecording) {
            this.isRecording = isRecording;
            if (isRecording) {
                postNavigationUpdate(true);
            } else {
                if (isRadioPlaying()) {
                    postNavigationUpdate(true);
                } else {
                    postNavigationUpdate(false);
                }
            }
        }
    }

    /**
     * Sends the current field values, so callers must set titles, source and image before calling
     * it.
     */
    private void postNavigationUpdate(boolean isActive) {
        broadcastNavigation(isActive, playlistName, trackTitle, source, image, isRecording);
    }

    /**
     * Null strings are put as null extras. Receivers read the values under the FIELD_* keys
     * declared at the top of this class.
     */
    private void broadcastNavigation(boolean isActive, String playlistName, String trackTitle, String source, String image, boolean isRecording) {
        Intent navigationUpdate = new Intent();
        navigationUpdate.setAction(EVENT_NAVIGATION_UPDATE);
        navigationUpdate.putExtra(FIELD_IS_ACTIVE, isActive);
        navigationUpdate.putExtra(FIELD_PAGE_TITLE, playlistName);
        navigationUpdate.putExtra(FIELD_TITLE, trackTitle);
        navigationUpdate.putExtra(FIELD_SOURCE, source);
        navigationUpdate.putExtra(FIELD_IMAGE, image);
        navigationUpdate.putExtra(FIELD_IS_RECORDING, isRecording);
        service.sendBroadcast(navigationUpdate);
    }

}
