/*
 * Turns radio, recorder and track-player broadcasts into two ongoing status-bar notifications, one
 * for radio and one for media tracks. The service passes outgoing broadcasts to onSendBroadcast.
 * This class stores the latest playback statuses, titles and recorder state in fields, then posts
 * or cancels the matching notification from them. Each notification opens the matching player
 * activity and has prev, stop and next buttons that send actions back to the concrete service
 * class. The foreground methods are looked up by reflection when the handler is constructed.
 */
package com.zenbenex.pcradio3.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.activities.PlayerRadioActivity;
import com.zenbenex.pcradio3.activities.PlayerTracksActivity;
import com.zenbenex.radiostreaming.handlers.RadioPlayerHandler;
import com.zenbenex.radiostreaming.handlers.RadioStreamData;
import com.zenbenex.radiostreaming.handlers.ServiceHandler;
import com.zenbenex.radiostreaming.handlers.TrackPlayerHandler;

import java.lang.reflect.Method;

public class NotificationHandler implements ServiceHandler {
    public static final int EMPTY_NOTIFICATION_ID = 0;
    /**
     * Radio and media use different IDs, so both notifications can be visible at once.
     */
    public static final int RADIO_NOTIFICATION_ID = 1;
    public static final int MEDIA_NOTIFICATION_ID = 2;
    /**
     * Parameter types for the reflective lookups done in initForegroundMethods.
     */
    private static final Class<?>[] setForegroundParamTypes = new Class[]{Boolean.TYPE};
    private static final Class<?>[] startForegroundParamTypes = new Class[]{Integer.TYPE, Notification.class};
    private static final Class<?>[] stopForegroundParamTypes = new Class[]{Boolean.TYPE};
    /**
     * Both statuses start as stopped, so a notification is shown only after a PLAY status arrives.
     */
    private RadioPlayerHandler.RadioPlaybackStatus radioPlaybackStatus = RadioPlayerHandler.RadioPlaybackStatus.PLAYBACK_STATUS_STOP;
    private TrackPlayerHandler.MediaPlaybackStatus mediaPlaybackStatus = TrackPlayerHandler.MediaPlaybackStatus.PLAYBACK_STATUS_STOP;
    private NotificationManager notificationManager;
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    private String trackTitle;
    private String radioTitle;
    private String trackAuthor;
    private String trackSource;
    private boolean recording;
    /**
     * Recording start time. While recording, it becomes the notification's time, so the
     * chronometer counts from it.
     */
    private long recorderStartupTime;
    private Object[] stopForegroundArgs = new Object[1];
    private Object[] startForegroundArgs = new Object[2];
    private Object[] setForegroundArgs = new Object[1];
    private Service service;
    private Method setForegroundMethod;
    /**
     * The runtime class is kept so that the stop, next and prev intents target the concrete
     * service subclass.
     */
    private Class<? extends Service> serviceClass;

    public NotificationHandler(Service service) {
        this.service = service;
        this.serviceClass = service.getClass();
        initForegroundMethods();
    }

    @Override
    public void handleMessage(Intent intent) {

    }


    @Override
    public void release() {

    }

    /**
     * Receives broadcasts from the service; actions not listed below are ignored.
     */
    @Override
    public void onSendBroadcast(Intent intent) {
        switch (intent.getAction()) {
            case "com.zenbenex.radiostreaming.EVENT_RECORDER_STATUS":
                onRecorderStatusIntent(intent);
                return;
            case "com.zenbenex.radiostreaming.EVENT_PLAYBACK_STATUS":
                onRadioPlaybackStatusIntent(intent);
                return;
            case "com.zenbenex.radiostreaming.EVENT_MEDIA_PLAYBACK_STATUS":
                onMediaPlaybackStatusIntent(intent);
                return;
            case "com.zenbenex.radiostreaming.EVENT_MEDIA_PLAYBACK_DATA":
                onMediaPlaybackDataIntent(intent);
                return;
            case "com.zenbenex.radiostreaming.EVENT_RADIO_INFO":
                onRadioInfoIntent(intent);
                return;
            default:
                return;
        }
    }

    public void onRecorderStatusIntent(Intent intent) {
        // Missing extras default to "not recording" and a startup time of 0.
        onRecorderStatus(
                intent.getBooleanExtra("com.zenbenex.radiostreaming.FIELD_RECORDER_STATUS", false),
                intent.getLongExtra("com.zenbenex.radiostreaming.FIELD_RECORDER_STARTUP_TIME", 0));
    }

    /**
     * Without the status extra, both the stored status and the notification stay as they are.
     */
    private void onMediaPlaybackStatusIntent(Intent intent) {
        if (intent.hasExtra("com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYBACK_STATUS")) {
            mediaPlaybackStatus = (TrackPlayerHandler.MediaPlaybackStatus) intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYBACK_STATUS");
            updateMediaNotification(mediaPlaybackStatus);
        }
    }

    /**
     * The data extra is required. Only the author and source change here, and the notification
     * uses the last stored status, so data that arrives while stopped cancels the media
     * notification.
     */
    private void onMediaPlaybackDataIntent(Intent intent) {
        TrackPlayerHandler.MediaPlaybackData data = (TrackPlayerHandler.MediaPlaybackData) intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYBACK_DATA");
        if (data.currentMedia != null) {
            trackAuthor = data.currentMedia.getAuthorTrackString();
            trackSource = data.currentMedia.source;
            updateMediaNotification(mediaPlaybackStatus);
        }
    }


    private void onRadioPlaybackStatusIntent(Intent intent) {
        if (intent.hasExtra("com.zenbenex.radiostreaming.FIELD_PLAYBACK_STATUS")) {
            radioPlaybackStatus = (RadioPlayerHandler.RadioPlaybackStatus) intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_PLAYBACK_STATUS");
            updateRadioNotification(radioPlaybackStatus);

        }
    }

    /**
     * STOP cancels and PLAY posts; any other status leaves the radio notification as it is.
     */
    private void updateRadioNotification(RadioPlayerHandler.RadioPlaybackStatus playbackStatus) {
        if (playbackStatus == RadioPlayerHandler.RadioPlaybackStatus.PLAYBACK_STATUS_STOP)
            hideNotification(RADIO_NOTIFICATION_ID);

        if (playbackStatus == RadioPlayerHandler.RadioPlaybackStatus.PLAYBACK_STATUS_PLAY) {
            showNotification(RADIO_NOTIFICATION_ID, getTrackTitle(), getRadioTitle(), recording, recorderStartupTime);
        }
    }

    /**
     * Unlike the radio notification, every status other than PLAY cancels the media notification.
     */
    private void updateMediaNotification(TrackPlayerHandler.MediaPlaybackStatus playbackStatus) {
        if (playbackStatus == TrackPlayerHandler.MediaPlaybackStatus.PLAYBACK_STATUS_PLAY) {
            // Recording is passed as false, so the media notification never shows REC or a
            // chronometer.
            showNotification(MEDIA_NOTIFICATION_ID, getTrackAuthor(), getTrackSource(), false, recorderStartupTime);
        } else {
            hideNotification(MEDIA_NOTIFICATION_ID);
        }
    }

    private String getTrackSource() {
        return trackSource;
    }

    private String getTrackAuthor() {
        return trackAuthor;
    }

    private boolean isRadioPlaying() {
        return radioPlaybackStatus == RadioPlayerHandler.RadioPlaybackStatus.PLAYBACK_STATUS_PLAY;
    }

    /**
     * The stream-data extra is required. A title change while playing reposts the notification;
     * while stopped, the titles are only stored.
     */
    private void onRadioInfoIntent(Intent intent) {
        String newTrackTitle = intent.getStringExtra("com.zenbenex.radiostreaming.FIELD_RADIO_TRACK_TITLE");
        RadioStreamData streamData = (RadioStreamData) intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_RADIO_STREAM_DATA");
        trackTitle = newTrackTitle;
        radioTitle = streamData.radioTitle;
        updateRadioNotification(radioPlaybackStatus);
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getRadioTitle() {
        return radioTitle;
    }


    /**
     * The startup time is stored on every call, but the notification is rebuilt only when the
     * recording flag changes. For example, false to true posts with REC; true to false while the
     * radio is stopped cancels.
     */
    public void onRecorderStatus(boolean newRecording, long startupTime) {
        this.recorderStartupTime = startupTime;
        if (recording != newRecording) {
            this.recording = newRecording;
            // The notification is cancelled first, so it is posted again rather than updated in
            // place.
            hideNotification(RADIO_NOTIFICATION_ID);
            if (newRecording) {
                showNotification(RADIO_NOTIFICATION_ID, getTrackTitle(), getRadioTitle(), true, startupTime);
            } else if (isRadioPlaying()) {
                showNotification(RADIO_NOTIFICATION_ID, getTrackTitle(), getRadioTitle(), false, startupTime);
            } else {
                hideNotification(RADIO_NOTIFICATION_ID);
            }
        }
    }

    private Intent createTrackPlayerIntent() {
        return PlayerTracksActivity.createStartPlayerIntent(service);
    }

    private Intent createRadioPlayerIntent() {
        return PlayerRadioActivity.createStartPlayerIntent(service);
    }


    protected void showNotification(int notificationId, String trackTitle, String trackSource, boolean recording, long startupTime) {
        String infoLine;
        // A null source becomes empty, so "Song" with a null source reads "Song []".
        if (trackSource == null) {
            trackSource = "";
        }
        infoLine = trackTitle + " [" + trackSource + "]";

        String title = service.getString(R.string.application_name);

        Intent resultIntent = null;
        // The media ID opens the track player; every other ID, radio included, opens the radio
        // player.
        switch (notificationId) {
            case MEDIA_NOTIFICATION_ID:
                resultIntent = createTrackPlayerIntent();
                break;
            default:
                resultIntent = createRadioPlayerIntent();
        }
        Class activityClass = notificationId == MEDIA_NOTIFICATION_ID ? PlayerTracksActivity.class : PlayerRadioActivity.class;
        // Create the TaskStackBuilder
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(service);
        // Add the main Activity to the task stack as the parent
        stackBuilder.addParentStack(activityClass);
        // Add the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same identity, so the
        // newest player intent is used.
        PendingIntent resultPending = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent stopIntent = new Intent(service, serviceClass);
        stopIntent.setAction("com.zenbenex.pcradio3.service.ACTION_STOP");
        stopIntent.setPackage(service.getPackageName());
        // The three service pending intents share request code 0 but differ in action, so they
        // stay separate.
        PendingIntent stopPending = PendingIntent.getService(service, 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent nextIntent = new Intent(service, serviceClass);
        nextIntent.setAction("com.zenbenex.pcradio3.service.ACTION_PLAY_NEXT");
        nextIntent.setPackage(service.getPackageName());
        PendingIntent nextPending = PendingIntent.getService(service, 0, nextIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent prevIntent = new Intent(service, serviceClass);
        prevIntent.setAction("com.zenbenex.pcradio3.service.ACTION_PLAY_PREV");
        prevIntent.setPackage(service.getPackageName());
        PendingIntent prevPending = PendingIntent.getService(service, 0, prevIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder nb = new NotificationCompat.Builder(service);
        nb.setSmallIcon(R.drawable.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(infoLine)
                .setContentInfo(recording ? "REC" : "")
                .setTicker(trackTitle)
                .setWhen(0)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true);


        // Buttons are added only above Honeycomb, and there the notification also gets the current
        // time.
        if ((notificationId == RADIO_NOTIFICATION_ID || notificationId == MEDIA_NOTIFICATION_ID)
                && (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)) {
            nb.setWhen(System.currentTimeMillis())
                    .addAction(R.drawable.ic_media_prev, "", prevPending)
                    .addAction(R.drawable.ic_media_stop, "", stopPending)
                    .addAction(R.drawable.ic_media_next, "", nextPending);
        }

        // While recording, this overrides the earlier time with startupTime, so the chronometer
        // shows how long the recording has run.
        if (recording) {
            nb.setUsesChronometer(true)
                    .setLargeIcon(null)
                    .setWhen(startupTime);
        }

        nb.setContentIntent(resultPending);

        Notification notification = nb.build();

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notification);
    }

    protected void hideNotification(int notificationId) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    /**
     * Tries startForeground and stopForeground first, then setForeground. If neither is found, it
     * throws IllegalStateException, which makes the constructor fail.
     */
    void initForegroundMethods() {
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            startForegroundMethod = service.getClass().getMethod("startForeground", startForegroundParamTypes);
            stopForegroundMethod = service.getClass().getMethod("stopForeground", stopForegroundParamTypes);
        } catch (NoSuchMethodException e) {
            startForegroundMethod = stopForegroundMethod = null;
            try {
                setForegroundMethod = service.getClass().getMethod("setForeground", setForegroundParamTypes);
            } catch (NoSuchMethodException e2) {
                throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
            }
        }
    }

}
