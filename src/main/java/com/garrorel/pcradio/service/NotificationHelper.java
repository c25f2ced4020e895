/*
 * Builds and maintains the playback notification that keeps RadioService in the foreground.
 * showNotification fills a RemoteViews layout with station, genre and song text and wires
 * play/pause, next, previous and collapse buttons. On Android O and later it adds a media-session
 * style with four actions; on Jelly Bean up to O it adds an expanded layout instead. It then
 * either posts the notification or promotes the service to the foreground with it. The built
 * notification, its layouts and isNotificationShown are kept so updatePlayState can flip the
 * play/pause controls in place and checkForeground can promote the service again. Every button
 * sends a fixed action intent back to RadioService, and a plain default notification stands in
 * whenever the detailed one fails.
 */
package com.garrorel.pcradio.service;

import a0.StringUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.garrorel.pcradio.MainActivity;
import com.garrorel.pcradio.Prefs;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.utils.ApolloUtils;
import com.garrorel.pcradio.utils.LogHelper;

import f0.NotificationBuilder;

import y1.PlaybackStyle;

import yc.ChannelHelper;

public class NotificationHelper {
    /**
     * Every notify and startForeground call here uses this id, so each one replaces the same
     * notification.
     */
    public static final int RADIO_NOTIFICATION_ID = 10;
    private final NotificationManager notificationManager;
    private final RadioService service;

    /**
     * Local codes that choose which PendingIntent retrievePlaybackActions builds; each maps to its
     * own intent action and request code.
     */
    private static final int ACTION_PLAY	= 1;
    private static final int ACTION_PAUSE	= 2;
    private static final int ACTION_NEXT	= 3;
    private static final int ACTION_PREV	= 4;
    private static final int ACTION_STOP	= 5;
    private static final int ACTION_CLOSE	= 6;

    /**
     * The collapsed layout from the latest showNotification call, kept so updatePlayState can
     * rewire its buttons.
     */
    private RemoteViews notificationTemplate;
    /**
     * Created only on the Jelly Bean to pre-O path and null otherwise; updatePlayState checks for
     * null before touching it.
     */
    private RemoteViews expandedView;

    /**
     * The last built notification. It is null before showNotification runs and after
     * killNotification, and updatePlayState does nothing while it is null.
     */
    private Notification notification = null;
    private static final String PLAYBACK_CHANNEL_ID = "playback_channel_id";
    private static final String TAG = "NotificationHelper";
    /**
     * True once startForeground has succeeded with some notification; checkForeground relies on it
     * to reuse the stored one.
     */
    private boolean isNotificationShown = false;

    public NotificationHelper(RadioService service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = ChannelHelper.createPlaybackChannel(service.getString(R.string.app_name));
            ChannelHelper.configureChannel(channel);
            ChannelHelper.applyChannelSettings(channel);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Minimal fallback with only the icon, the app name as title and the tap intent, used when the
     * detailed notification cannot be shown.
     */
    private Notification getDefaultNotification() {
        NotificationBuilder builder = new NotificationBuilder(service, PLAYBACK_CHANNEL_ID);
        Notification notification = builder.notification;
        notification.icon = R.drawable.ic_launcher;
        builder.contentIntent = getPendingIntent();
        builder.setContentTitle(service.getString(R.string.app_name));
        return builder.build();
    }

    /**
     * Opens MainActivity in a new task; FLAG_IMMUTABLE is required for PendingIntents on recent
     * Android versions.
     */
    private PendingIntent getPendingIntent() {
        Intent nowPlayingIntent = new Intent(service, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(service, 0, nowPlayingIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void initCollapsedLayout(RemoteViews remoteViews, String stationTitle, String genre, String song, Bitmap image) {
        remoteViews.setTextViewText(R.id.notification_base_line_one, stationTitle);
        // For example, genre Jazz with song Take Five gives Jazz - Take Five, while an empty or
        // null song leaves just Jazz.
        remoteViews.setTextViewText(R.id.notification_base_line_two, genre + (TextUtils.isEmpty(song) ? "" : StringUtils.concat(" - ", song)));

        final Resources res = service.getResources();
        res.getDimension(R.dimen.notification_big_icon_height);
        res.getDimension(R.dimen.notification_big_icon_width);

        // A null or recycled bitmap falls back to the logo resource, because a recycled bitmap can
        // no longer be drawn.
        if (image == null || image.isRecycled()) {
            remoteViews.setImageViewResource(R.id.notification_base_image, R.drawable.logo);
        } else {
            remoteViews.setImageViewBitmap(R.id.notification_base_image, image);
        }
    }

    /**
     * Writes into expandedView, so it may run only after showNotification has created that view.
     */
    private void initExpandedLayout(String stationTitle, String genre, String song, Bitmap image) {
        expandedView.setTextViewText(R.id.notification_expanded_base_line_one, stationTitle);
        expandedView.setTextViewText(R.id.notification_expanded_base_line_two, genre);
        expandedView.setTextViewText(R.id.notification_expanded_base_line_three, song);

        if (image == null || image.isRecycled()) {
            expandedView.setImageViewResource(R.id.notification_expanded_base_image, R.drawable.logo);
        } else {
            expandedView.setImageViewBitmap(R.id.notification_expanded_base_image, image);
        }
    }

    /**
     * While playing, the play button sends pause and shows the pause icon; while stopped it sends
     * play and shows the play icon; collapse sends ACTION_STOP.
     */
    private void initExpandedPlaybackActions(boolean isPlaying) {
        expandedView.setOnClickPendingIntent(R.id.notification_expanded_base_play,
                retrievePlaybackActions(isPlaying ? ACTION_PAUSE : ACTION_PLAY));

        expandedView.setOnClickPendingIntent(R.id.notification_expanded_base_next,
                retrievePlaybackActions(ACTION_NEXT));

        expandedView.setOnClickPendingIntent(R.id.notification_expanded_base_previous,
                retrievePlaybackActions(ACTION_PREV));

        expandedView.setOnClickPendingIntent(R.id.notification_expanded_base_collapse,
                retrievePlaybackActions(ACTION_STOP));

        expandedView.setImageViewResource(R.id.notification_expanded_base_play,
                isPlaying ? R.drawable.ic_stat_pause : R.drawable.ic_stat_play_arrow);
    }

    /**
     * Applies the same wiring to the given collapsed views, holding this helper's monitor for the
     * whole update.
     */
    private void initPlaybackActions(RemoteViews views, boolean isPlaying) {
        synchronized (this) {
            views.setOnClickPendingIntent(R.id.notification_base_play,
                    isPlaying ? retrievePlaybackActions(ACTION_PAUSE) : retrievePlaybackActions(ACTION_PLAY));

            views.setOnClickPendingIntent(R.id.notification_base_next,
                    retrievePlaybackActions(ACTION_NEXT));

            views.setOnClickPendingIntent(R.id.notification_base_previous,
                    retrievePlaybackActions(ACTION_PREV));

            views.setOnClickPendingIntent(R.id.notification_base_collapse,
                    retrievePlaybackActions(ACTION_STOP));

            views.setImageViewResource(R.id.notification_base_play,
                    isPlaying ? R.drawable.ic_stat_pause : R.drawable.ic_stat_play_arrow);
        }
    }

    /**
     * Each case builds an explicit intent to RadioService with its own action string and request
     * codes 1 to 6. For example, ACTION_PAUSE sends com.garrorel.pcradio.ACTION_PAUSE_PLAYBACK
     * with code 2. Any other value returns null.
     */
    private PendingIntent retrievePlaybackActions(final int which) {
        PendingIntent pendingIntent = null;
        ComponentName component = new ComponentName(service, RadioService.class);
        switch (which) {
            case ACTION_PLAY:
                Intent playIntent = new Intent("com.garrorel.pcradio.ACTION_PLAY_STREAM");
                playIntent.setComponent(component);
                pendingIntent = PendingIntent.getService(service, 1, playIntent, PendingIntent.FLAG_IMMUTABLE);
                break;
            case ACTION_PAUSE:
                Intent stopIntent = new Intent("com.garrorel.pcradio.ACTION_PAUSE_PLAYBACK");
                stopIntent.setComponent(component);
                pendingIntent = PendingIntent.getService(service, 2,stopIntent, PendingIntent.FLAG_IMMUTABLE);
                break;
            case ACTION_NEXT:
                Intent nextIntent = new Intent("com.garrorel.pcradio.ACTION_PLAY_NEXT_STREAM");
                nextIntent.setComponent(component);
                pendingIntent = PendingIntent.getService(service, 3, nextIntent, PendingIntent.FLAG_IMMUTABLE);
                break;
            case ACTION_PREV:
                Intent prevIntent = new Intent("com.garrorel.pcradio.ACTION_PLAY_PREV_STREAM");
                prevIntent.setComponent(component);
                pendingIntent = PendingIntent.getService(service, 4, prevIntent, PendingIntent.FLAG_IMMUTABLE);
                break;
            case ACTION_STOP:
                Intent pauseIntent = new Intent("com.garrorel.pcradio.ACTION_STOP_PLAYBACK");
                pauseIntent.setComponent(component);
                pendingIntent = PendingIntent.getService(service, 5, pauseIntent, PendingIntent.FLAG_IMMUTABLE);
                break;
            case ACTION_CLOSE:
                Intent closeIntent = new Intent("com.garrorel.pcradio.ACTION_CLOSE");
                closeIntent.setComponent(component);
                pendingIntent = PendingIntent.getService(service, 6, closeIntent, PendingIntent.FLAG_IMMUTABLE);
                break;
        }
        return pendingIntent;
    }

    /**
     * Promotes the service with the default notification and records that a notification is now
     * shown.
     */
    private void showSystemMessage() {
        LogHelper.w(TAG, "showSystemMessage");
        service.startForeground(RADIO_NOTIFICATION_ID, getDefaultNotification());
        isNotificationShown = true;
    }

    /**
     * Keeps the service in the foreground: it reuses the stored notification if one was shown, and
     * falls back to the default when that call throws or nothing has been shown yet.
     */
    public void checkForeground() {
        if (isNotificationShown) {
            try {
                service.startForeground(RADIO_NOTIFICATION_ID, notification);
            } catch (Throwable t) {
                showSystemMessage();
            }
        } else {
            showSystemMessage();
        }
    }

    public void showNotification(String stationTitle, String genre, String songinfo, Bitmap image,
                                 MediaSessionCompat mediaSession, boolean playing, boolean showDefault) {
        // Each call builds a fresh collapsed layout, which replaces the one that updatePlayState
        // edits.
        notificationTemplate = new RemoteViews(service.getPackageName(), R.layout.notification_template_base);
        initCollapsedLayout(notificationTemplate, stationTitle, genre, songinfo, image);

        NotificationBuilder builder = new NotificationBuilder(service, PLAYBACK_CHANNEL_ID);
        Notification notification = builder.notification;
        notification.icon = R.drawable.logo;
        builder.contentIntent = getPendingIntent();
        builder.setContentTitle(stationTitle);
        // The text matches the collapsed layout's second line: the genre, plus " - song" when song
        // info is present.
        builder.contentText = NotificationBuilder.safeText(genre + (TextUtils.isEmpty(songinfo) ? "" : StringUtils.concat(" - ", songinfo)));
        notification.contentView = notificationTemplate;
        initPlaybackActions(notification.contentView, playing);


        // Android O and later use a media-session style with standard actions instead of an
        // expanded custom layout.
        if (ApolloUtils.hasO()) {
            builder.priority = Notification.PRIORITY_MAX;
            builder.category = Notification.CATEGORY_SERVICE;
            if (ApolloUtils.hasLollipop()) {
                if (Prefs.getPrefs(service).getBoolean("pref_enable_lockscreen_controls", true)) {
                    builder.visibility = Notification.VISIBILITY_PUBLIC;
                } else {
                    builder.visibility = Notification.VISIBILITY_PRIVATE;
                }
            }
            final PlaybackStyle style = new PlaybackStyle();
            style.mediaSessionToken = mediaSession.getSessionToken();
            // These are indices into the addAction order below (0 close, 1 prev, 2 play or pause,
            // 3 next), so the compact view shows prev, play/pause and next.
            style.actionsToShowInCompact = new int[]{1, 2, 3};

            retrievePlaybackActions(ACTION_STOP);
            builder.setStyle(style);
            if (image != null) {
                builder.setLargeIcon(image);
            } else {
                // With no artwork, the decoded logo becomes the large icon.
                builder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(), R.drawable.logo));
            }
            // Close is wired to ACTION_STOP, the same intent as the collapse button.
            builder.addAction(R.drawable.ic_stat_close, "close", retrievePlaybackActions(ACTION_STOP));
            builder.addAction(R.drawable.ic_stat_skip_previous, "prev", retrievePlaybackActions(ACTION_PREV));
            // The play/pause action must stay in slot 2, because updatePlayState replaces
            // actions[2] directly.
            if (playing) {
                builder.addAction(R.drawable.ic_stat_pause, "pause", retrievePlaybackActions(ACTION_PAUSE));
            } else {
                builder.addAction(R.drawable.ic_stat_play_arrow, "play", retrievePlaybackActions(ACTION_PLAY));
            }
            builder.addAction(R.drawable.ic_stat_skip_next, "next", retrievePlaybackActions(ACTION_NEXT));
            this.notification = builder.build();

        } else {
            if (ApolloUtils.hasJellyBean()) {
                builder.priority = Notification.PRIORITY_MAX;
                builder.category = Notification.CATEGORY_SERVICE;
                if (ApolloUtils.hasLollipop()) {
                    if (Prefs.getPrefs(service).getBoolean("pref_enable_lockscreen_controls", true)) {
                        builder.visibility = Notification.VISIBILITY_PUBLIC;
                    } else {
                        builder.visibility = Notification.VISIBILITY_PRIVATE;
                    }
                }
                // On Jelly Bean up to O, the expanded layout is attached as bigContentView and
                // filled in after build.
                expandedView = new RemoteViews(service.getPackageName(), R.layout.notification_template_expanded_base);
                builder.bigContentView = expandedView;
                this.notification = builder.build();
                initExpandedPlaybackActions(playing);
                initExpandedLayout(stationTitle, genre, songinfo, image);
            } else {
                // Before Jelly Bean, only the collapsed custom view is used.
                this.notification = builder.build();
            }
        }

        try {
            // With showDefault the notification is posted without touching foreground state;
            // otherwise the service is promoted and isNotificationShown is set.
            if (showDefault) {
                notificationManager.notify(RADIO_NOTIFICATION_ID, this.notification);
            } else {
                service.startForeground(RADIO_NOTIFICATION_ID, this.notification);
                isNotificationShown = true;
            }
        } catch (Throwable t) {
            // If posting or promotion throws, the minimal default notification is used in the same
            // way, so the service still ends up with a notification.
            if (showDefault) {
                notificationManager.notify(RADIO_NOTIFICATION_ID, getDefaultNotification());
            } else {
                service.startForeground(RADIO_NOTIFICATION_ID, getDefaultNotification());
                isNotificationShown = true;
            }
        }
    }

    /**
     * Edits the stored notification in place instead of rebuilding it, then posts it again under
     * the same id.
     */
    public void updatePlayState(boolean isPlaying) {
        if (this.notification == null || notificationManager == null) return;
        if (notificationTemplate != null) {
            notificationTemplate.setImageViewResource(R.id.notification_base_play,
                isPlaying ? R.drawable.ic_stat_pause : R.drawable.ic_stat_play_arrow);
            initPlaybackActions(notificationTemplate, isPlaying);
        }
        if (ApolloUtils.hasO()) {
            final Notification.Action[] actions = this.notification.actions;
            // actions holds close, prev, play/pause and next from showNotification, so index 2 is
            // the play/pause slot; the length check skips notifications that have fewer actions.
            if (actions.length > 2) {
                actions[2] = isPlaying ?
                        new Notification.Action(R.drawable.ic_stat_pause, "pause", retrievePlaybackActions(ACTION_PAUSE)) :
                        new Notification.Action(R.drawable.ic_stat_play_arrow, "play", retrievePlaybackActions(ACTION_PLAY));
            }
        } else {
            if (ApolloUtils.hasJellyBean()) {
                if (expandedView != null) {
                    expandedView.setImageViewResource(R.id.notification_expanded_base_play,
                    isPlaying ? R.drawable.ic_stat_pause : R.drawable.ic_stat_play_arrow);
                    initExpandedPlaybackActions(isPlaying);
                }
            }
        }
        try {
            // Posting again with the same id replaces the visible notification.
            notificationManager.notify(RADIO_NOTIFICATION_ID, this.notification);
        } catch (NullPointerException npe) {
            // notification may be gone
        }
    }

    public void killNotification() {
        // stopForeground(true) also removes the notification. Clearing the fields makes
        // updatePlayState a no-op and sends checkForeground down the default path.
        service.stopForeground(true);
        notification = null;
        isNotificationShown = false;
    }
}
