/*
 * Acts as the client-side bridge to RadioService. The static methods each build an Intent that
 * names RadioService, carries one action string and any extras, and pass it to startServiceCompat.
 * That method uses a foreground-style start on Android O and later when asked to, and a plain
 * startService otherwise. In the other direction, an instance owns one EventReceiver that turns
 * incoming event broadcasts into calls on the RadioEventsListener given to the constructor.
 * register adds that receiver to the shared b_2 instance's tables under eight actions and
 * unregister removes it, so calls on one instance should pair register with unregister.
 */
package com.garrorel.pcradio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.garrorel.pcradio.utils.LogHelper;

import java.util.ArrayList;

import w1.b_2;

public class RadioServiceHelper {

    static String TAG = RadioServiceHelper.class.getSimpleName();

    /**
     * Inner, non-static class, so onReceive can reach the enclosing instance's
     * radioEventsListener. Actions are matched in an if-else chain. An action that matches none,
     * such as EVENT_ERROR, which register subscribes to, falls through without any listener call.
     */
    public class EventReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.i(TAG, "receive " + intent.getAction());
            if( intent.getAction().equals("com.garrorel.pcradio.EVENT_START_PLAYBACK") )
            {
                // A missing int extra arrives as 0 (the default passed here), and a missing string
                // extra arrives as null from getStringExtra.
                radioEventsListener.onStartPlayback( intent.getIntExtra("stationId", 0), intent.getIntExtra("streamHandle", 0), intent.getStringExtra("radioTitle") );
            }else
            if( intent.getAction().equals("com.garrorel.pcradio.EVENT_STOP_PLAYBACK") )
            {
                // The third argument is fixed at false on this path.
                radioEventsListener.onStopPlayback( intent.getIntExtra("stationId", 0), intent.getStringExtra("radioTitle"), false );
            }else
            if( intent.getAction().equals("com.garrorel.pcradio.EVENT_SONG_INFO") )
            {
                radioEventsListener.onSongInfo( intent.getIntExtra("stationId", 0), intent.getStringExtra("radioTitle"), intent.getStringExtra("songInfo") );
            }else
            if( intent.getAction().equals("com.garrorel.pcradio.EVENT_START_CONNECTING") )
            {
                radioEventsListener.onStartConnecting( intent.getIntExtra("stationId", 0), intent.getStringExtra("radioTitle") );
            } else
            if( intent.getAction().equals("com.garrorel.pcradio.EVENT_STATUS") )
            {
                // playback defaults to false when the extra is absent. StatusWorker.sendStatus
                // sends this action and also adds a playbackState ordinal, which this branch does
                // not read.
                radioEventsListener.onLastStatus( intent.getBooleanExtra("playback", false),
                        intent.getIntExtra("stationId", 0),
                        intent.getIntExtra("streamHandle", 0),
                        intent.getStringExtra("radioTitle"),
                        intent.getStringExtra("songInfo")
                        );
            }
            else if( intent.getAction().equals("com.garrorel.pcradio.EVENT_BUFFERING") )
            {
                // Both buffering actions read the same "buffering" extra with default 0; they
                // differ only in which listener method is called.
                radioEventsListener.onBuffering( intent.getIntExtra("buffering", 0) );
            }
            else if( intent.getAction().equals("com.garrorel.pcradio.EVENT_BUFFER_STATUS") )
            {
                radioEventsListener.onBufferStatus( intent.getIntExtra("buffering", 0) );
            }
        }
    }

    /**
     * Created once per helper, so register and unregister refer to the same object; unregister
     * finds its records by reference to this receiver.
     */
    private final EventReceiver receiver;
    private final Context context;
    private final RadioEventsListener radioEventsListener;
    private final Handler handler = new Handler();

    public RadioServiceHelper(Context context, RadioEventsListener listener)
    {
        this.context = context;
        this.radioEventsListener = listener;

        receiver = new EventReceiver();
    }

    /**
     * When requestState is true, registration ends with requestStatus(context, false), which sends
     * ACTION_SEND_STATUS through a plain, non-foreground start.
     */
    public void register(boolean requestState)
    {
        LogHelper.i(TAG, "register " + requestState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garrorel.pcradio.EVENT_START_PLAYBACK");
        intentFilter.addAction("com.garrorel.pcradio.EVENT_STOP_PLAYBACK");
        intentFilter.addAction("com.garrorel.pcradio.EVENT_STATUS");
        intentFilter.addAction("com.garrorel.pcradio.EVENT_ERROR");
        intentFilter.addAction("com.garrorel.pcradio.EVENT_SONG_INFO");
        intentFilter.addAction("com.garrorel.pcradio.EVENT_START_CONNECTING");
        intentFilter.addAction("com.garrorel.pcradio.EVENT_BUFFERING");
        intentFilter.addAction("com.garrorel.pcradio.EVENT_BUFFER_STATUS");

        // unregister gets the same b_2 through b_2.a(context), and both methods hold the lock on
        // manager.b while editing both tables, so one update never interleaves with the other.
        b_2 manager = b_2.a(context);
        // Record the receiver under itself and under each of its actions
        synchronized (manager.b) {
            w1.a_2 record = new w1.a_2(receiver, intentFilter);
            // Calling register twice appends a second record to this list and to every action
            // list, so the receiver stays listed twice per action until unregister clears them
            // all.
            ArrayList records = (ArrayList) manager.b.get(receiver);
            if (records == null) {
                records = new ArrayList<>(1);
                manager.b.put(receiver, records);
            }
            records.add(record);
            // The single record object built above goes into the receiver's list and into each of
            // the eight per-action lists, so those lists share one instance.
            for (int i = 0; i < intentFilter.countActions(); i++) {
                String action = intentFilter.getAction(i);
                ArrayList entries = (ArrayList) manager.c.get(action);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                    manager.c.put(action, entries);
                }
                entries.add(record);
            }
        }

        if( requestState )
            requestStatus(context, false);
    }

    /**
     * If manager.b holds no list for this receiver, for example because register never ran or
     * unregister already ran, nothing changes beyond the log line.
     */
    public void unregister()
    {
        LogHelper.i(TAG, "unregister");
        b_2 manager = b_2.a(context);
        // Mark the receiver's records dead and drop them from every action they were listed under
        synchronized (manager.b) {
            ArrayList records = (ArrayList) manager.b.remove(receiver);
            if (records != null) {
                for (int i = records.size() - 1; i >= 0; i--) {
                    w1.a_2 record = (w1.a_2) records.get(i);
                    record.d = true;
                    for (int j = 0; j < record.a.countActions(); j++) {
                        String action = record.a.getAction(j);
                        ArrayList entries = (ArrayList) manager.c.get(action);
                        if (entries != null) {
                            // Walks backwards so that removing index k does not shift entries
                            // still to be visited. Entries match by reference to this receiver, so
                            // records of other receivers under the same action stay.
                            for (int k = entries.size() - 1; k >= 0; k--) {
                                w1.a_2 entry = (w1.a_2) entries.get(k);
                                if (entry.b == receiver) {
                                    entry.d = true;
                                    entries.remove(k);
                                }
                            }
                            // Empty action lists are removed from manager.c, the counterpart of
                            // register creating them on demand.
                            if (entries.size() <= 0) {
                                manager.c.remove(action);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This two-argument form always passes like_fgs as false; the EQ, compressor and close calls
     * use it.
     */
    public static void startServiceCompat(Context context, Intent intent)
    {
        startServiceCompat(context, intent, false);
    }

    /**
     * like_fgs only takes effect on API 26 and later. An IllegalStateException from either branch
     * is caught and logged, so callers get no signal that the start failed. On Android S and later
     * it goes to Log.e under TAG; earlier versions only print the stack trace.
     */
    public static void startServiceCompat(Context context, Intent intent, boolean like_fgs)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && like_fgs) {
            // Foreground start on Android O and later
            try {
                yc.a_2.h(context, intent);
            } catch (IllegalStateException e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Log.e(TAG, "Foreground service not allowed", e);
                }else {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                context.startService(intent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeService(Context context)
    {
        LogHelper.i(TAG, "closeService");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction("com.garrorel.pcradio.ACTION_CLOSE");
        startServiceCompat(context, intent);
    }

    public static void playStream(Context context)
    {
        LogHelper.i(TAG, "playStream");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction("com.garrorel.pcradio.ACTION_PLAY_STREAM");
        startServiceCompat(context, intent, true );
    }

    /**
     * stationId, quality and radioTitle travel as extras. The no-argument overload and
     * resumePlayback send the same action without them.
     */
    public static void playStream(Context context, int stationId, int quality, String radioTitle)
    {
        LogHelper.i(TAG, "playStream");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction("com.garrorel.pcradio.ACTION_PLAY_STREAM");
        intent.putExtra("stationId", stationId);
        intent.putExtra("quality", quality);
        intent.putExtra("radioTitle", radioTitle);
        startServiceCompat(context, intent, true );
    }

    public static void resumePlayback(Context context)
    {
        LogHelper.i(TAG, "resumePlayback");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction("com.garrorel.pcradio.ACTION_PLAY_STREAM");
        startServiceCompat(context, intent, true );
    }

    /**
     * With immediate false, the intent goes through a plain start and then to stopService, in that
     * order. With immediate true, only the foreground-style start is made.
     */
    public static void stopPlayback(Context context, boolean immediate)
    {
        LogHelper.i(TAG, "stopPlayback");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction("com.garrorel.pcradio.ACTION_STOP_PLAYBACK");
        startServiceCompat(context, intent, immediate );
        if( !immediate )
            context.stopService(intent);
    }

    public static void pauseForAd(Context context)
    {
        LogHelper.i(TAG, "pauseForAd");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction("com.garrorel.pcradio.ACTION_PAUSE_PLAYBACK");
        // forAd is set to true, so this pause differs from other senders of ACTION_PAUSE_PLAYBACK
        // only by this extra.
        intent.putExtra("forAd", true);
        startServiceCompat(context, intent, true );
    }

    public static void autoStart(Context context)
    {
        LogHelper.i(TAG, "autoStart");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction("com.garrorel.pcradio.ACTION_AUTOSTART");
        startServiceCompat(context, intent, true );
    }

    public static void playNextStation(Context context)
    {
        LogHelper.i(TAG, "playNextStation");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction("com.garrorel.pcradio.ACTION_PLAY_NEXT_STREAM");
        startServiceCompat(context, intent, true );
    }

    public static void playPrevStation(Context context)
    {
        LogHelper.i(TAG, "playPrevStation");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction("com.garrorel.pcradio.ACTION_PLAY_PREV_STREAM");
        startServiceCompat(context, intent, true );
    }

    /**
     * immediate chooses the start mode; register passes false here.
     */
    public static void requestStatus(Context context, boolean immediate)
    {
        LogHelper.i(TAG, "requestStatus");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction("com.garrorel.pcradio.ACTION_SEND_STATUS");
        startServiceCompat(context, intent, immediate );
    }

    /**
     * immediate chooses between the foreground-style start and the plain start, the same way as in
     * requestStatus.
     */
    public static void sleepTimerFadeout(Context context, boolean immediate)
    {
        LogHelper.i(TAG, "stopOnTimer");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction("com.garrorel.pcradio.ACTION_SLEEP_TIMER");
        startServiceCompat(context, intent, immediate );
    }

    public static void setEnableEQ(Context context, boolean enable)
    {
        LogHelper.i(TAG, "setEnableEQ");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction("com.garrorel.pcradio.ACTION_CHANGE_EQ_ENABLED");
        intent.putExtra("enabled", enable);
        startServiceCompat(context, intent );
    }

    public static void setEnableCompressor(Context context, boolean enable)
    {
        LogHelper.i(TAG, "setEnableCompressor");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction("com.garrorel.pcradio.ACTION_CHANGE_COMPRESSOR_ENABLED");
        intent.putExtra("enabled", enable);
        startServiceCompat(context, intent );
    }

    /**
     * eqLine and eqGain are forwarded unchanged; no range check is done on this side.
     */
    public static void changeEQ(Context context, int eqLine, float eqGain)
    {
        LogHelper.i(TAG, "changeEQ");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction("com.garrorel.pcradio.ACTION_CHANGE_EQ_PARAM");
        intent.putExtra("eqLine", eqLine);
        intent.putExtra("eqGain", eqGain);
        startServiceCompat(context, intent );
    }
}
