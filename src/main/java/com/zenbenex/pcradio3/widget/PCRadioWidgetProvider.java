/*
 * Builds the home-screen widget's views and keeps them in step with playback broadcasts. onUpdate
 * only wires the buttons. onReceive handles the navigation-update broadcast: it reads the state
 * extras, toggles play/stop, sets the titles and the cover, rewires the buttons and pushes the
 * views to every instance of this widget. A cover with a URL goes to the app's network helper
 * along with a CoverImageLoadListener that holds this provider, the views and the context; without
 * a URL the default drawable is used. Each pass builds fresh RemoteViews from the layout, so the
 * click intents are set again every time.
 */
package com.zenbenex.pcradio3.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.zenbenex.pcradio3.PCRadioApp;
import com.zenbenex.pcradio3.R;
import com.zenbenex.pcradio3.activities.MainActivity;
import com.zenbenex.pcradio3.service.PCRadioService;

import unnamed.CoverImageLoadListener;

public class  PCRadioWidgetProvider extends AppWidgetProvider {



    static String TAG = "PlayWidgetProvider";
    static boolean loggingEnabled = false;

    private final int pendingIntentFlags = PendingIntent.FLAG_CANCEL_CURRENT;
    private final int requestCode = 0;



    public static void log(String message) {
        if (loggingEnabled && message != null) {
            Log.i(TAG, message);
        }
    }


    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        log("onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        log("onDisabled");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        log("onUpdate");
        // Only click intents are set here; texts and cover arrive later through the
        // navigation-update broadcast.
        RemoteViews controls = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        setControlIntents(context, controls);
        appWidgetManager.updateAppWidget(appWidgetIds, controls);
    }


    /**
     * Targets the ComponentName rather than specific ids, so every placed instance of this widget
     * receives the same views.
     */
    public static void pushWidgetUpdate(Context context, RemoteViews hritten) {
        ComponentName componentName = new ComponentName(context, PCRadioWidgetProvider.class);
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, hritten);
    }

    private void setTitles(RemoteViews controls, String pageTitle,
                           String title, String source) {
        controls.setTextViewText(R.id.imageTitle, pageTitle);
        controls.setTextViewText(R.id.title, title);
        controls.setTextViewText(R.id.description, source);
    }

    private void setPlayingState(RemoteViews controls, boolean isPlay) {
        // Only one of the pair is ever visible: while playing, stop shows and play is hidden, and
        // the reverse when idle.
        controls.setViewVisibility(R.id.play, isPlay ? View.GONE : View.VISIBLE);
        controls.setViewVisibility(R.id.stop, isPlay ? View.VISIBLE : View.GONE);
    }


    /**
     * Static bridge that lets code outside this class reach the private setCoverBitmap of a given
     * provider instance.
     */
    public static void setCover(PCRadioWidgetProvider provider, RemoteViews controls, Bitmap bitmap) {
        provider.setCoverBitmap(controls, bitmap);
    }

    private void setCoverBitmap(RemoteViews controls, Bitmap bitmap) {
        // A null bitmap falls back to the default cover art, so the image view always shows
        // something.
        if (bitmap != null) {
            controls.setImageViewBitmap(R.id.imageView, bitmap);
        } else {
            controls.setImageViewResource(R.id.imageView,
                    R.drawable.general_bg_default_cover_art);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Only this action is handled here; every intent, including the standard widget
        // broadcasts, still reaches super.onReceive at the end, which dispatches them to onUpdate,
        // onEnabled and onDisabled.
        if ("com.zenbenex.pcradio3.service.EVENT_NAVIGATION_UPDATE".equals(action)) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_layout);

            // Missing extras give false and null, so a broadcast without FIELD_IS_ACTIVE shows the
            // play button.
            boolean isActive = intent.getBooleanExtra("com.zenbenex.pcradio3.service.FIELD_IS_ACTIVE", false);
            String pageTitle = intent.getStringExtra("com.zenbenex.pcradio3.service.FIELD_PAGE_TITLE");
            String title = intent.getStringExtra("com.zenbenex.pcradio3.service.FIELD_TITLE");
            String source = intent.getStringExtra("com.zenbenex.pcradio3.service.FIELD_SOURCE");
            String imageUrl = intent.getStringExtra("com.zenbenex.pcradio3.service.FIELD_IMAGE");
            boolean isRecord = intent.getBooleanExtra("com.zenbenex.pcradio3.service.FIELD_IS_RECORDING",
                    false);

            // A null page title falls back to the app name, so that label is not left empty.
            if (pageTitle == null) {
                pageTitle = context.getString(R.string.app_name);
            }

            setPlayingState(remoteViews, isActive);
            if (imageUrl != null) {
                // The 72dp size is converted to pixels for this screen and truncated; for example,
                // at density 2.0 it gives 144, used for both width and height.
                int coverSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f,
                        context.getResources().getDisplayMetrics());
                // The pixel size is part of the key, so the same URL requested at another size
                // gets a different key.
                String imageKey = "widget_" + imageUrl + "_" + coverSize;
                PCRadioApp.getInstance().getNetworkHelper().sendImageRequest(imageUrl,
                        imageKey,
                        new CoverImageLoadListener(this,
                                remoteViews, context),
                        coverSize, coverSize);
            } else {
                setCoverBitmap(remoteViews, null);
            }
            // The push below happens straight away and does not wait for the image request to
            // finish.
            setTitles(remoteViews, pageTitle, title, source);
            // A full update replaces the whole widget, so without this the buttons would lose
            // their click handlers.
            setControlIntents(context, remoteViews);
            pushWidgetUpdate(context, remoteViews);
        }

        super.onReceive(context, intent);
    }

    /**
     * All five PendingIntents share requestCode 0. The four service intents stay distinct because
     * their actions differ, and FLAG_CANCEL_CURRENT replaces any existing PendingIntent that
     * matches the same intent.
     */
    private void setControlIntents(Context context, RemoteViews controls) {
        Intent intentPlay = new Intent(context, PCRadioService.class);

        intentPlay.setAction("com.zenbenex.pcradio3.service.ACTION_PLAY");
        Intent intentStop = new Intent(context, PCRadioService.class);

        intentStop.setAction("com.zenbenex.pcradio3.service.ACTION_STOP");
        Intent intentNext = new Intent(context, PCRadioService.class);

        intentNext.setAction("com.zenbenex.pcradio3.service.ACTION_PLAY_NEXT");
        Intent intentPrev = new Intent(context, PCRadioService.class);

        intentPrev.setAction("com.zenbenex.pcradio3.service.ACTION_PLAY_PREV");
        PendingIntent pendingIntentPlay = PendingIntent.getService(context, requestCode,
                intentPlay, pendingIntentFlags);
        PendingIntent pendingIntentStop = PendingIntent.getService(context, requestCode,
                intentStop, pendingIntentFlags);
        PendingIntent pendingIntentNext = PendingIntent.getService(context, requestCode,
                intentNext, pendingIntentFlags);
        PendingIntent pendingIntentPrev = PendingIntent.getService(context, requestCode,
                intentPrev, pendingIntentFlags);
        PendingIntent pendingOpenActivity = PendingIntent.getActivity(context, requestCode,
                new Intent(context, MainActivity.class),
                pendingIntentFlags);
        controls.setOnClickPendingIntent(R.id.play, pendingIntentPlay);
        controls.setOnClickPendingIntent(R.id.stop, pendingIntentStop);
        controls.setOnClickPendingIntent(R.id.next, pendingIntentNext);
        controls.setOnClickPendingIntent(R.id.prev, pendingIntentPrev);
        // Tapping the widget's root layout outside the buttons opens MainActivity.
        controls.setOnClickPendingIntent(R.id.widgetLayout, pendingOpenActivity);
    }
}
