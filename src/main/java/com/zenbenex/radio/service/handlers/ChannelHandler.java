/*
 * Coordinates which radio channel and stream the hosting service plays. Requests arrive as intents
 * in handleMessage, either passed in by the service or caught by the receiver registered in the
 * constructor. Each is turned into a ChannelInfo, broadcast as EVENT_CHANNEL_INFO, and played by
 * feeding a play intent back into the service's onStartCommand. Playback errors drive a doubling
 * reconnect timer, and a refused connection is resumed when the network comes back. The preferred
 * bitrate and the reconnection switch live in SharedPreferences, and release must be called to
 * unregister the receiver and stop the timer.
 */
package com.zenbenex.radio.service.handlers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Pair;

import com.zenbenex.radio.domain.DataModel;
import com.zenbenex.radiostreaming.handlers.RadioPlayerHandler;
import com.zenbenex.radiostreaming.handlers.RadioStreamData;
import com.zenbenex.radiostreaming.handlers.ServiceHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import unnamed.ReconnectTask;
import unnamed.StreamBitrateComparator;

@SuppressWarnings("ALL")
public class ChannelHandler implements ServiceHandler {
    public static final String EVENT_CHANNEL_INFO = "com.zenbenex.radiostreaming.EVENT_CHANNEL_INFO";
    public static final String FIELD_CHANNEL_INFO = "com.zenbenex.radiostreaming.FIELD_CHANNEL_INFO";


    public static final String ACTION_REQUEST_CHANNEL_INFO = "com.zenbenex.radiostreaming.ACTION_REQUEST_CHANNEL_INFO";
    public static final String ACTION_RADIO_PLAY_CHANNEL = "com.zenbenex.radiostreaming.ACTION_RADIO_PLAY_CHANNEL";
    public static final String ACTION_RADIO_SET_CHANNEL = "com.zenbenex.radiostreaming.ACTION_RADIO_SET_CHANNEL";
    public static final String ACTION_RADIO_CHANGE_QUALITY = "com.zenbenex.radiostreaming.ACTION_RADIO_CHANGE_QUALITY";
    public static final String ACTION_RADIO_CHANGE_STREAM = "com.zenbenex.radiostreaming.ACTION_RADIO_CHANGE_STREAM";


    public static final String FIELD_RADIO_STREAM_ID = "com.zenbenex.radiostreaming.FIELD_RADIO_STREAM_ID";
    public static final String FIELD_RADIO_CHANNEL_ID = "com.zenbenex.radiostreaming.FIELD_RADIO_CHANNEL_ID";
    public static final String FIELD_RADIO_QUALITY_KBPS = "com.zenbenex.radiostreaming.FIELD_RADIO_QUALITY_KBPS";
    public static final String FIELD_RADIO_CHANNEL_DATA = "com.zenbenex.radiostreaming.FIELD_RADIO_CHANNEL_DATA";
    public static final String FIELD_RADIO_DB_CHANNEL_DATA = "com.zenbenex.radiostreaming.FIELD_RADIO_DB_CHANNEL_DATA";

    private Service service;
    private ChannelInfo currentChannelInfo;
    /**
     * Only a default; the constructor replaces it with the saved value, which itself defaults to
     * 256.
     */
    private int preferredQuality = 256;
    private ChannelHandlerView view;
    private RadioPlayerHandler.RadioPlaybackStatus playbackStatus = RadioPlayerHandler.RadioPlaybackStatus.PLAYBACK_STATUS_STOP;
    /**
     * In milliseconds. It doubles after each scheduled attempt, and attempts stop once it reaches
     * ten minutes (600000). That allows ten tries at 1s, 2s, 4s and so on up to 512s; the next
     * call sees 1024000 and stops playback instead.
     */
    private long reconnectDelay = 1000;
    private ChannelHandlerStreamFilter streamFilter;
    private Timer reconnectTimer = new Timer();
    private TimerTask reconnectTask;
    private EventReceiver eventReceiver;
    /**
     * Set only by a ConnectException and cleared by retryConnection, so a network-connected event
     * retries just once per refused connection.
     */
    private boolean reconnecting;

    public ChannelHandler(Service service, ChannelHandlerView view, @Nullable ChannelHandlerStreamFilter streamFilter) {
        this.service = service;
        this.view = view;
        this.streamFilter = streamFilter;
        preferredQuality = 256;
        // The receiver passes every matching broadcast straight to handleMessage, so these events
        // take the same path as intents the service hands over directly.
        this.eventReceiver = new EventReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenbenex.radiostreaming.EVENT_RADIO_PLAYBACK_ERROR");
        filter.addAction("com.zenbenex.radiostreaming.EVENT_RADIO_INFO");
        filter.addAction("com.zenbenex.radiostreaming.EVENT_PLAYBACK_STATUS");
        filter.addAction("com.zenbenex.radiostreaming.EVENT_RADIO_PLAYBACK_ERROR");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        service.registerReceiver(eventReceiver, filter);
        preferredQuality = loadSavedQuality();

    }

    /**
     * Actions that match no case are ignored.
     */
    @Override
    public void handleMessage(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "com.zenbenex.radiostreaming.EVENT_RADIO_INFO":
                onRadioInfo(intent);
                break;
            case "com.zenbenex.radiostreaming.EVENT_PLAYBACK_STATUS":
                onPlaybackStatus(intent);
                break;
            case ChannelHandler.ACTION_RADIO_PLAY_CHANNEL:
                onPlayChannel(intent);
                break;
            case ChannelHandler.ACTION_RADIO_SET_CHANNEL:
                onSetChannel(intent);
                break;
            case ChannelHandler.ACTION_RADIO_CHANGE_QUALITY:
                onChangeQuality(intent);
                break;
            case ChannelHandler.ACTION_RADIO_CHANGE_STREAM:
                onChangeStream(intent);
                break;
            case ChannelHandler.ACTION_REQUEST_CHANNEL_INFO:
                requestChannelInfo();
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                onConnectivityChanged(intent);
                break;
            case "com.zenbenex.radiostreaming.EVENT_RADIO_PLAYBACK_ERROR":
                onPlaybackError(intent);
                break;
        }
    }

    private void onConnectivityChanged(Intent intent) {
        NetworkInfo netInfo = ((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only a CONNECTED active network counts. Other states only log, and only when the intent
        // reports no connectivity at all.
        if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
            Log.i("app", "Network " + netInfo.getTypeName() + " connected");
            //noinspection ConstantConditions
            if (reconnecting && isReconnectionEnabledHere()) {
                retryConnection();
            }
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
            Log.i("app", "There's no network connectivity");
        }
    }

    private void requestChannelInfo() {
        if (currentChannelInfo != null) {
            broadcastChannelInfo(currentChannelInfo);
        }
    }

    private void onPlaybackError(Intent intent) {
        // The error travels as a Serializable extra and is rethrown so that the catch clauses sort
        // it by type. ConnectException, MalformedURLException and FileNotFoundException are all
        // IOExceptions, so they must be caught before the general IOException clause or they would
        // trigger the timed reconnect instead.
        Throwable throwable = (Throwable) intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_RADIO_ERROR_DATA");
        Log.e("onPlaybackErrorIntent", throwable + " " + throwable.getMessage());
        try {
            throw throwable;
        } catch (FileNotFoundException notFoundException) {
            notFoundException.printStackTrace();
        } catch (ConnectException connect) {
            connect.printStackTrace();
            // No timer here; the retry waits for the next connectivity change.
            reconnecting = true;
        } catch (MalformedURLException urlException) {
            urlException.printStackTrace();
            view.showStreamErrorMessage(service, urlException);
        } catch (IOException ex) {
            ex.printStackTrace();
            scheduleReconnect(currentChannelInfo);
        } catch (OutOfMemoryError outOfMemoryError) {
            view.showOutOfMemoryErrorMessage(service, outOfMemoryError);
            outOfMemoryError.printStackTrace();
        } catch (Throwable throwable1) {
            throwable1.printStackTrace();
        }

    }

    /**
     * Schedules a single ReconnectTask after the current delay and then doubles the delay. Once
     * reconnection is disabled or the delay has reached ten minutes, it shows the connection
     * message and stops playback.
     */
    private void scheduleReconnect(final ChannelInfo currentChannelInfo) {
        if (isReconnectionEnabledHere()) {
            if (reconnectDelay < 10 * 60 * 1000) {
                reconnectTask = new ReconnectTask(this);
                reconnectTimer.schedule(reconnectTask, reconnectDelay);
                reconnectDelay *= 2;
                view.showStreamReConnectionMessage(service);
                return;
            }
        }
        view.showStreamConnectionMessage(service);
        sendStopCommand();
    }

    private boolean isReconnectionEnabledHere() {
        return isReconnectionEnabled(this.service);
    }


    private static SharedPreferences getChannelPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("channels_preferences", 0);
    }

    public static boolean isReconnectionEnabled(Context context) {
        return getChannelPreferences(context).getBoolean("reconnection_enabled", true);
    }

    public static void saveReconnectionEnabled(Context context, boolean value) {
        // commit writes synchronously, so the new value is on disk before the call returns.
        getChannelPreferences(context).edit().putBoolean("reconnection_enabled", value).commit();
    }

    /**
     * Static entry point that lets code outside the class reach the private retryConnection.
     */
    public static void reconnect(ChannelHandler channelHandler) {
        channelHandler.retryConnection();
    }

    /**
     * Replays whatever channel and stream are current, so nothing happens if no channel has been
     * set.
     */
    private void retryConnection() {
        reconnecting = false;
        Log.e(this.getClass().getName(), "reconnection");
        if (currentChannelInfo != null) {
            playStream(currentChannelInfo);
        }
    }

    /**
     * Called once playback really starts, so the next failure starts its backoff again at one
     * second and any pending reconnect is cancelled.
     */
    private void resetReconnectDelay() {
        reconnectDelay = 1000;
        if (reconnectTask != null) {
            reconnectTask.cancel();
        }
    }

    private void onPlaybackStatus(Intent intent) {
        Object status = intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_PLAYBACK_STATUS");
        // Compared by reference, so only the very same PLAYBACK_STATUS_PLAY constant resets the
        // backoff.
        if (status == RadioPlayerHandler.RadioPlaybackStatus.PLAYBACK_STATUS_PLAY) {
            resetReconnectDelay();
        }
    }

    private void onRadioInfo(Intent intent) {
        String trackTitle = intent.getStringExtra("com.zenbenex.radiostreaming.FIELD_RADIO_TRACK_TITLE");
        RadioStreamData radioStreamData = (RadioStreamData) intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_RADIO_STREAM_DATA");
    }

    private void onChangeStream(Intent intent) {
        // A missing extra selects stream 0. Out-of-range ids are logged and leave the current
        // stream unchanged.
        int streamId = intent.getIntExtra(FIELD_RADIO_STREAM_ID, 0);
        if (currentChannelInfo != null) {
            DataModel.ChannelData.StreamData[] streams = currentChannelInfo.channelData.streams;
            if (streams == null || streamId < 0 || streamId >= streams.length) {
                Log.e(this.getClass().getName(), "stream not found: " + streamId);
                return;
            }
            currentChannelInfo.streamId = streamId;
            int bitrate = streams[streamId].bitrate;
            // A stream chosen by hand becomes the saved preferred quality, unless its bitrate is
            // not positive. For example, picking a 128 kbps stream stores 128 for later channels.
            if (bitrate > 0) {
                preferredQuality = bitrate;
                saveQuality(preferredQuality);
            }
            broadcastChannelInfo(currentChannelInfo);
            playStream(currentChannelInfo);
        }
    }

    /**
     * Unlike onChangeStream, this neither saves the quality nor restarts playback. It only
     * reselects and broadcasts, and only when the closest stream differs from the current one.
     */
    private void onChangeQuality(Intent intent) {
        preferredQuality = intent.getIntExtra(ChannelHandler.FIELD_RADIO_QUALITY_KBPS, preferredQuality);
        if (currentChannelInfo != null) {
            int streamId = findClosestStream(currentChannelInfo.channelData.streams, preferredQuality);
            if (streamId != currentChannelInfo.streamId) {
                currentChannelInfo.streamId = streamId;
                broadcastChannelInfo(currentChannelInfo);
            }
        }
    }

    /**
     * Each stream becomes a pair of its distance from the preferred bitrate and its index, and the
     * first pair under StreamBitrateComparator gives the index. For example, bitrates 64, 128 and
     * 320 against a preference of 256 give distances 192, 128 and 64. An empty array returns 0.
     */
    @SuppressWarnings("unchecked")
    private int findClosestStream(DataModel.ChannelData.StreamData[] streams, int preferedQuality) {
        if (streams.length == 0) return 0;
        SortedSet<Pair<Integer, Integer>> qualities =
                new TreeSet<>(new StreamBitrateComparator(this));
        for (int streamId = 0; streamId < streams.length; streamId++) {
            int diff = Math.abs(streams[streamId].bitrate - preferedQuality);
            Pair item = new Pair(diff, streamId);
            qualities.add(item);
        }
        return qualities.first().second;
    }


    /**
     * Returns null when the intent carries no channel data or the data has no streams. The channel
     * id defaults to -1.
     */
    @Nullable
    private ChannelInfo buildChannelInfo(Intent intent) {
        DataModel.ChannelData channelData = (DataModel.ChannelData) intent.getSerializableExtra(FIELD_RADIO_CHANNEL_DATA);
        if (channelData != null) {
            int channelId = intent.getIntExtra(FIELD_RADIO_CHANNEL_ID, -1);
            DataModel.ChannelData.StreamData[] streamDatas = channelData.streams;
            if (streamDatas != null) {
                int streamId = intent.getIntExtra(FIELD_RADIO_STREAM_ID, -1);
                // -1, which is also the value when the extra is missing, asks for the stream
                // closest to the preferred quality. Any other value is clamped to the array: with
                // 3 streams, 5 becomes 2 and -3 becomes 0. An empty array still ends at 0, and
                // playStream checks for that.
                if (streamId == -1) {
                    streamId = findClosestStream(streamDatas, preferredQuality);
                } else {
                    if (streamId >= streamDatas.length) {
                        streamId = streamDatas.length - 1;
                    }
                    if (streamId < 0) {
                        streamId = 0;
                    }
                }
                // The optional filter has the last word on the index and may replace the clamped
                // choice.
                if (streamFilter != null)
                    streamId = streamFilter.onStream(streamDatas, streamId);
                ChannelInfo channelInfo = new ChannelInfo();
                channelInfo.channelData = channelData;
                channelInfo.channelId = channelId;
                channelInfo.streamId = streamId;
                channelInfo.preferedQualityKBPS = preferredQuality;
                return channelInfo;
            } else {
                Log.e(this.getClass().getName(), "streams not found");
            }
        }
        return null;
    }

    /// if playback stopped - just setup current chhanel
    private void onSetChannel(Intent intent) {
        // The current channel is replaced even when the intent yields null, which leaves no
        // channel to replay on a later reconnect.
        currentChannelInfo = buildChannelInfo(intent);
        if (currentChannelInfo != null) {
            broadcastChannelInfo(currentChannelInfo);
            // playbackStatus is tracked through onSendBroadcast. While stopped or paused, the
            // channel is only set up and announced.
            if (playbackStatus == RadioPlayerHandler.RadioPlaybackStatus.PLAYBACK_STATUS_PLAY) {
                playStream(currentChannelInfo);
            }
        }
    }

    /**
     * Unlike onSetChannel, this starts playback whatever the current status.
     */
    private void onPlayChannel(Intent intent) {
        currentChannelInfo = buildChannelInfo(intent);
        if (currentChannelInfo != null) {
            broadcastChannelInfo(currentChannelInfo);
            playStream(currentChannelInfo);
        }
    }

    private void playStream(ChannelInfo channelInfo) {
        if (channelInfo.channelData.streams.length == 0) {
            Log.e(this.getClass().getName(), "streams not found");
            return;
        }
        // streamId must be within the streams array; buildChannelInfo, onChangeStream and
        // onChangeQuality choose it that way.
        String streamLink = channelInfo.channelData.streams[channelInfo.streamId].link;
        RadioStreamData streamData = new RadioStreamData(channelInfo.channelData.name, channelInfo.channelId, streamLink);
        sendPlayCommand(streamData);
    }

    /**
     * The play intent goes straight into the service's onStartCommand, so it is handled in process
     * on the calling thread rather than through startService.
     */
    private void sendPlayCommand(RadioStreamData streamData) {
        Intent intent = new Intent();
        intent.setAction("com.zenbenex.radiostreaming.ACTION_RADIO_PLAY");
        intent.putExtra("com.zenbenex.radiostreaming.FIELD_RADIO_STREAM_DATA", streamData);
        service.onStartCommand(intent, 0, 0);
    }


    private void broadcastChannelInfo(ChannelInfo channelInfo) {
        Intent intent = new Intent();
        intent.setAction(EVENT_CHANNEL_INFO);
        intent.putExtra(FIELD_CHANNEL_INFO, channelInfo);
        service.sendBroadcast(intent);
    }


    private void sendStopCommand() {
        Intent intent = new Intent();
        intent.setAction("com.zenbenex.radiostreaming.ACTION_RADIO_STOP_PLAYBACK");
        service.onStartCommand(intent, 0, 0);
    }

    /**
     * After Timer.cancel the timer cannot schedule again, so the handler cannot be used once
     * released.
     */
    @Override
    public void release() {
        service.unregisterReceiver(eventReceiver);
        reconnectTimer.cancel();
    }

    /**
     * Watches the service's own outgoing broadcasts to remember the latest playback status, which
     * onSetChannel relies on.
     */
    @Override
    public void onSendBroadcast(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "com.zenbenex.radiostreaming.EVENT_PLAYBACK_STATUS":
                playbackStatus = (RadioPlayerHandler.RadioPlaybackStatus) intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_PLAYBACK_STATUS");
                break;
        }
    }


    public interface ChannelHandlerView {
        void showStreamErrorMessage(Context service, Exception urlException);

        void showOutOfMemoryErrorMessage(Context service, OutOfMemoryError outOfMemoryError);

        void showStreamReConnectionMessage(Context service);

        void showStreamConnectionMessage(Context service);
    }

    public interface ChannelHandlerStreamFilter {
        // filters streams. index - the chosen stream index; returns the index to use
        int onStream(DataModel.ChannelData.StreamData[] streams, int index);
    }

    public static class EventReceiver extends BroadcastReceiver {

        final ChannelHandler handler;

        public EventReceiver(ChannelHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            handler.handleMessage(intent);
        }
    }

    /**
     * Serializable so it can travel in EVENT_CHANNEL_INFO extras. Its public fields are changed in
     * place by the stream and quality handlers.
     */
    public static class ChannelInfo implements Serializable {
        public DataModel.ChannelData channelData;
        public int streamId;
        public int channelId;
        public int preferedQualityKBPS;
    }

    /**
     * Quality is kept in a different preferences file from the reconnection switch, and both
     * default when absent: 256 here, true there.
     */
    private int loadSavedQuality() {
        return getPreferences().getInt("pref_quality", 256);
    }

    private void saveQuality(int quality) {
        getPreferences().edit().putInt("pref_quality", quality).commit();
    }

    private SharedPreferences getPreferences() {
        return service.getSharedPreferences("channel_ahndler", 0);
    }
}
