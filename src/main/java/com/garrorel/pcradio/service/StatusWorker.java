/*
 * Publishes the current playback status once per run of the worker. doWork calls sendStatus, which
 * builds an EVENT_STATUS intent from RadioList's current station and RadioService's static state,
 * hands it to b_2.a(...).b, and then calls sendToWidget. sendToWidget broadcasts a similar
 * ACTION_WIDGET_UPDATE intent addressed to PlayWidgetProvider.
 */
package com.garrorel.pcradio.service;

import android.content.Context;
import android.content.Intent;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.utils.LogHelper;
import com.garrorel.pcradio.widget.PlayWidgetProvider;

import g3.h_2;
import g3.p_2;
import g3.q_2;

import w1.b_2;

public final class StatusWorker extends Worker {
    private final String TAG;

    public StatusWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.TAG = "StatusWorker";
    }

    /**
     * playback is true only when playbackState is PLAY. The ordinal is sent as well, so receivers
     * can tell the other states apart. getCurrentStation() is called once per extra, so id and
     * name come from separate calls.
     */
    private final void sendStatus() {
        Intent intent = new Intent();
        RadioList l = RadioList.getInstance();
        intent.setAction( "com.garrorel.pcradio.EVENT_STATUS" );
        intent.putExtra("stationId", l.getCurrentStation().id );
        intent.putExtra("radioTitle", l.getCurrentStation().name );
        intent.putExtra("songInfo", RadioService.getLastSongInfo());
        intent.putExtra("playback", RadioService.playbackState == RadioService.PlaybackState.PLAY );
        intent.putExtra("playbackState", RadioService.playbackState.ordinal() );

        b_2.a(getApplicationContext()).b(intent);

        sendToWidget(true);
    }

    /**
     * z becomes the forceUpdate extra; sendStatus passes true. Unlike sendStatus, this intent
     * names PlayWidgetProvider, goes through Context.sendBroadcast, and carries no playback
     * boolean.
     */
    private final void sendToWidget(boolean z) {
        RadioList l = RadioList.getInstance();
        Intent intent = new Intent(getApplicationContext(), PlayWidgetProvider.class);
        Context applicationContext = getApplicationContext();
        intent.setAction( "com.garrorel.pcradio.ACTION_WIDGET_UPDATE" );
        intent.putExtra("stationId", l.getCurrentStation().id );
        intent.putExtra("radioTitle", l.getCurrentStation().name );
        intent.putExtra("songInfo", RadioService.getLastSongInfo());
        intent.putExtra("playbackState", RadioService.playbackState.ordinal() );
        intent.putExtra("forceUpdate", z);
        applicationContext.sendBroadcast(intent);
    }

    /**
     * Worker runs doWork on a background thread. There is no failure result here: any exception
     * from sendStatus propagates out of doWork instead.
     */
    @Override
    public q_2 doWork() {

        LogHelper.i(TAG, "doWork");

        sendStatus();

        return new p_2(h_2.c);
    }
}
