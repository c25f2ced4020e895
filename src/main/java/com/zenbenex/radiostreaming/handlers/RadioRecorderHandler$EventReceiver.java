/*
 * Passes each broadcast it receives, unchanged, to RadioRecorderHandler.handleMessage; the handler
 * registers it for the player's info, status and error events.
 */
package com.zenbenex.radiostreaming.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RadioRecorderHandler$EventReceiver extends BroadcastReceiver{

    final RadioRecorderHandler recorderHandler;

    public RadioRecorderHandler$EventReceiver(RadioRecorderHandler recorderHandler) {
        this.recorderHandler = recorderHandler;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        recorderHandler.handleMessage(intent);
    }
}
