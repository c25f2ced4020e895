/*
 * Keeps the station list current as a started service driven by two intent actions. The check
 * action sends a HEAD request on a background thread at most once a day, judged by the stored
 * lastUpdateTime, and starts a full update only when the server copy is newer. An update walks
 * Dependence.LIST_URLS in order: it downloads the zipped list, unpacks it and hands it off to be
 * parsed into the database. Any failure moves it to the next URL, and an error toast appears once
 * every URL has failed. The inUpdate flag lets only one download chain run, and the daily check
 * and a successful update share lastUpdateTime.
 */
package com.garrorel.pcradio.service;

import a0.StringUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.ToastDispatcher;

import com.garrorel.pcradio.Dependence;
import com.garrorel.pcradio.MainActivity;
import com.garrorel.pcradio.Prefs;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.db.DatabaseHelper;
import com.garrorel.pcradio.events.EventListUpdateComplete;
import com.garrorel.pcradio.utils.ApolloUtils;
import com.garrorel.pcradio.utils.FileUtils;
import com.garrorel.pcradio.utils.LogHelper;

import f0.AudioAttributesHelper;
import f0.NotificationBuilder;

import f8.ResponseHandler;

import fc.FormBuilder;

import app.work.BodyProvider;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import lc.FileSink;

import oc.DownloadTask;
import oc.HttpRequestFactory;
import oc.RequestBuilder;

import pj.EventBus;

import yc.ChannelHelper;

public class ListUpdateService extends Service {

    public static final String ACTION_CHECK_LIST_UPDATE = "com.garrorel.pcradio.ACTION_CHECK_LIST_UPDATE";
    public static final String ACTION_UPDATE_LIST = "com.garrorel.pcradio.ACTION_UPDATE_LIST";
    private static final String TAG = "ListUpdateService";
    private static final String LIST_UPDATER_CHANNEL_ID = "list_updater_channel_id_1";
    public static final int LIST_UPDATER_NOTIFICATION_ID = 0x14;

    /**
     * Holds lastUpdateTime, a millisecond timestamp that the daily check reads and that a
     * no-change check or a successful update writes.
     */
    SharedPreferences prefs;
    /**
     * True while a download chain is in flight; updateList returns early while it is set, so an
     * update request that arrives during a download is dropped, not queued.
     */
    AtomicBoolean inUpdate = new AtomicBoolean(false);
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = Prefs.getPrefs(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so older devices skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = ChannelHelper.createListUpdaterChannel(getString(R.string.app_name));
            ChannelHelper.configureChannel(channel);
            ChannelHelper.applyChannelSettings(channel);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as the system delivers when it restarts a sticky service, or an intent
        // with no action does nothing and returns START_NOT_STICKY.
        if (null != intent) {
            final String action = intent.getAction();
            if (null != action) {
                LogHelper.i(TAG, "onStartCommand ", intent.getAction());
                handleMessage(action, intent);
                return START_STICKY;
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Actions other than the two constants are ignored.
     */
    public void handleMessage(String action, Intent intent) {
        if (action.equals(ACTION_UPDATE_LIST)) {
            updateList();
        } else if (action.equals(ACTION_CHECK_LIST_UPDATE)) {
            checkForUpdate();
        }
    }

    private void checkForUpdate() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, so the network check runs only when more than a day
        // has passed since lastUpdateTime; with nothing stored, the default 0 lets the first check
        // run.
        if (System.currentTimeMillis() - prefs.getLong("lastUpdateTime", 0) > 24 * 60 * 60 * 1000) {
            // The HEAD request runs on its own thread because network I/O is not allowed on the
            // main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL("http://lists.example/list/list_ru/list_old_ru.zip").openConnection();
                        conn.setRequestMethod("HEAD");
                        // getLastModified returns 0 when the header is absent, so such a response
                        // never counts as newer and only refreshes the timestamp.
                        long lm = conn.getLastModified();
                        conn.disconnect();
                        LogHelper.i(TAG, "New list date " + new Date(lm));
                        LogHelper.i(TAG, "App list date " + new Date(prefs.getLong("lastUpdateTime", 0)));
                        if (lm > prefs.getLong("lastUpdateTime", 0)) {
                            sendListHaveNewVersion();
                        } else {
                            LogHelper.i(TAG, "no need to update radio list");
                            // Stamping the current time rather than lm pushes the next check a
                            // full day out.
                            prefs.edit().putLong("lastUpdateTime", System.currentTimeMillis()).apply();
                            sendListNoNeedUpdate();
                        }
                    } catch (IOException e) {
                        // A network failure is only logged and lastUpdateTime is left unchanged,
                        // so the next check action tries again.
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }

    /**
     * Posts the update-progress notification: with indeterminate it shows an ongoing indeterminate
     * progress bar, otherwise it dismisses itself after 5000 ms.
     */
    private void showNotification(String title, String message, boolean indeterminate) {
        NotificationBuilder builder = new NotificationBuilder(this, LIST_UPDATER_CHANNEL_ID);
        Notification notification = builder.notification;
        notification.icon = R.drawable.logo;
        builder.contentIntent = getPendingIntent();
        builder.setContentTitle(title);
        builder.contentText = NotificationBuilder.safeText(message);
        builder.setFlags(Notification.FLAG_AUTO_CANCEL);
        builder.priority = Notification.PRIORITY_HIGH;
        notification.sound = null;
        notification.audioStreamType = -1;
        // content type 4 = sonification, usage 5 = notification
        notification.audioAttributes = AudioAttributesHelper.build(AudioAttributesHelper.setUsage(
                AudioAttributesHelper.setContentType(AudioAttributesHelper.createBuilder(), 4), 5));
        notification.when = System.currentTimeMillis();
        // An empty vibration pattern, together with the null sound, keeps the notification silent.
        if (ApolloUtils.hasLollipop()) notification.vibrate = new long[0];
        if (indeterminate) {
            builder.progressMax = 1;
            builder.progress = 1;
            builder.progressIndeterminate = true;
            builder.setFlags(Notification.FLAG_ONGOING_EVENT);
        } else {
            builder.timeoutAfter = 5000L;
        }
        if (ApolloUtils.hasJellyBean()) {
            // On Jelly Bean and later this replaces the HIGH priority set above.
            builder.priority = Notification.PRIORITY_MAX;
            builder.category = Notification.CATEGORY_PROGRESS;
            builder.visibility = Notification.VISIBILITY_PUBLIC;
        }
        notificationManager.notify(LIST_UPDATER_NOTIFICATION_ID, builder.build());
    }

    /**
     * Resolves the theme's actionBarSize into pixels for the current display; returns 0 when the
     * theme lacks that attribute.
     */
    private int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,this.getResources().getDisplayMetrics());
        return actionBarHeight;
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension status_bar_height by name; the result stays 0 when no
        // such resource exists.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    private PendingIntent getPendingIntent() {
        Intent nowPlayingIntent = new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping opens MainActivity in a new task; FLAG_IMMUTABLE is required for PendingIntents
        // on recent Android versions.
        return PendingIntent.getActivity(this, 0, nowPlayingIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Posts to the main looper so toasts can be raised from the download callback and from worker
     * threads.
     */
    private void runOnUiThread(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    private void showToast(final String msg) {
        runOnUiThread(new ToastDispatcher(this, 2, msg));
    }

    private void sendListHaveNewVersion() {
        LogHelper.i(TAG, "sendListHaveNewVersion");
        // A newer server list starts the full download chain from the first URL.
        updateList();
    }

    private void sendListNoNeedUpdate() {
        LogHelper.i(TAG, "sendListNoNeedUpdate");
    }


    /**
     * Stamps lastUpdateTime so the daily check is skipped for the next day, shows the success text
     * with the station count, posts EventListUpdateComplete and clears inUpdate.
     */
    private void sendSuccess() {
        LogHelper.i(TAG, "sendSuccess");
        prefs.edit().putLong("lastUpdateTime", System.currentTimeMillis()).apply();
        showToast(getString(R.string.list_update_success_text) + " " + RadioList.getInstance().getStationsCount());
        EventBus.getDefault().post(new EventListUpdateComplete());
        inUpdate.set(false);
    }

    /**
     * In this class it is called only after every list URL has failed. It clears inUpdate but
     * leaves lastUpdateTime unchanged, so a later check will try again.
     */
    private void sendError() {
        LogHelper.i(TAG, "sendError");

        showToast(getString(R.string.list_update_error_text));
        inUpdate.set(false);
    }

    private void hideNotification() {
        notificationManager.cancel(LIST_UPDATER_NOTIFICATION_ID);
    }

    private void loadToDB() {
        // Runs RunnableDispatcher with code 0 on a new thread rather than on the caller's thread.
        new Thread(new RunnableDispatcher(0, this)).start();

    }

    /**
     * Parses the unpacked JSON list into the database on the calling thread, and only after
     * parsing returns posts RunnableDispatcher with code 1 to the main looper.
     */
    private void parseListToDb() {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        databaseHelper.parseJsonList(Dependence.RADIO_LIST_NEW_FILE);

        new Handler(Looper.getMainLooper()).post(new RunnableDispatcher(1, this));

    }

    /**
     * These static bridges let other classes reach this instance's private steps: parsing,
     * success, toast and the check results.
     */
    public static void callLoadToDB(ListUpdateService listUpdateService) {
        listUpdateService.parseListToDb();
    }

    public static void callSendSuccess(ListUpdateService listUpdateService) {
        listUpdateService.sendSuccess();
    }
    public static void callShowToast(ListUpdateService listUpdateService, String msg) {
        listUpdateService.showToastView(msg);
    }
    /**
     * Inflates custom_toast with the message and shows it for the long duration, centred at the
     * bottom and raised by 300 px; it must run on a looper thread.
     */
    private void showToastView(String msg) {

        View layout = LayoutInflater.from(this).inflate(R.layout.custom_toast,null);
        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(msg);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 300);
        toast.show();
    }
    public static void callSendListNoNeedUpdate(ListUpdateService listUpdateService) {
        listUpdateService.sendListNoNeedUpdate();
    }

    public static void callSendListHaveNewVersion(ListUpdateService listUpdateService) {
        listUpdateService.sendListHaveNewVersion();
    }

    private void updateList() {
        updateList(0);
    }

    /**
     * Tries the list URL at index i and recurses with i + 1 on any download or unpack failure.
     */
    private void updateList(int i) {
        if (inUpdate.get()) return;

        // Past the last URL the chain ends with the error report; with three URLs, for example, i
        // == 3 calls sendError.
        if (i >= Dependence.LIST_URLS.length) {
            sendError();
            return;
        }

        String url = Dependence.LIST_URLS[i];
        LogHelper.i(TAG, StringUtils.concat("Attempting to update list from: ", url));

        // Set before the request is queued so that any overlapping call sees the flag.
        inUpdate.set(true);
        showToast(getString(R.string.list_download_text));

        RequestBuilder request = HttpRequestFactory.create(this);

        request.setUrl(url);
        final String userAgent = "''       ''";
        if (!TextUtils.isEmpty(userAgent)) request.getHeaders().set("User-Agent", userAgent);
        final String language = Locale.getDefault().getLanguage().toLowerCase();
        // A request with no form yet gets a new form and is switched to POST with that form as its
        // body, so the lang field below travels in the body.
        if (request.form == null) {
            request.form = new FormBuilder();
            BodyProvider body = new BodyProvider(0x14, request.form);
            request.method = "POST";
            request.body = body;
        }
        // Sends the device language in lower case, such as ru or en.
        if (language != null) request.form.add("lang", language);

        File file = new File(Dependence.RADIO_LIST_ZIP_FILE) ;
        FileSink sink = new FileSink(request.config.client.cacheDir, file);
        ResponseHandler handler = new ResponseHandler(request, file, 27);
        final DownloadTask task = new DownloadTask(request, handler, sink, file);
        request.enqueue(task);

        // Clears inUpdate first so the retry call at the end is not stopped by its own guard.
        task.setCallback((err, uri) -> {
            File file1 = (File) uri;
            inUpdate.set(false);
            if (err == null && file1 != null) {

                showToast(getString(R.string.list_unpack_text));

                    // Only a successful unpack into FILES_BASE_DIR leads to the database load and
                    // deletion of the zip; a failed unpack falls through to the next URL, the same
                    // as a download error.
                    if (FileUtils.unpackZipFiles(file1.getAbsolutePath(), Dependence.FILES_BASE_DIR, "<zip-password>") ) {
                        loadToDB();
                        FileUtils.deleteFile(Dependence.RADIO_LIST_ZIP_FILE);
                        return;
                    }

            }
            LogHelper.i(TAG, StringUtils.concat("Failed to update list from: ", url));
            // For example, if LIST_URLS[0] fails, updateList(1) retries with the next URL.
            updateList(i + 1);
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    public static class ListUpdaterServiceHelper {

        /**
         * Both helpers start the service with a matching action, which onStartCommand routes to
         * checkForUpdate or updateList.
         */
        public static void checkListUpdate(Context context) {
            LogHelper.i(TAG, "checkListUpdate");
            final Intent checkLIntent = new Intent(context, ListUpdateService.class);
            checkLIntent.setAction(ListUpdateService.ACTION_CHECK_LIST_UPDATE);
            RadioServiceHelper.startServiceCompat(context, checkLIntent, false);
        }

        public static void updateList(Context context) {
            LogHelper.i(TAG, "updateList");
            final Intent updateListIntent = new Intent(context, ListUpdateService.class);
            updateListIntent.setAction(ListUpdateService.ACTION_UPDATE_LIST);
            RadioServiceHelper.startServiceCompat(context, updateListIntent, false);
        }
    }
}
