/*
 * Broadcast receiver that reads the key-event extra and logs it, with the intent action, at error
 * level. Playback is not changed, and the static click-time fields are never read.
 */
package com.zenbenex.radiostreaming.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

public class RemoteControlClientReceiver extends BroadcastReceiver {

    private static long clickTime = 0L;
    private static long prevClickTime = 0L;

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        Log.e("RemoteControlClientReceiver", ""+ event );
        Log.e("action", ""+ intentAction );

        intentAction.equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON);
    }
}
