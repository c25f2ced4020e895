/*
 * Passes recorder broadcasts on to the listener held by RecorderHelper, one listener callback per
 * event action. The helper creates and registers this receiver in its constructor and reads its
 * listener field on every broadcast. With a null listener, every event is dropped. Missing extras
 * reach the listener as false, 0 or null, because the getters fall back to those values.
 */
package com.zenbenex.radiostreaming.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenbenex.radiostreaming.handlers.MediaData;

public class RecorderHelper$EventReceiver extends BroadcastReceiver {
    final RecorderHelper helper;

    public RecorderHelper$EventReceiver(RecorderHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(this.helper.listener == null) {
            return;
        }

        switch(intent.getAction()) {
            case "com.zenbenex.radiostreaming.EVENT_RECORDER_STATUS": {
                // The status flag and the startup time are passed as they arrive. A broadcast
                // without them gives the listener false and 0.
                this.helper.listener.onRecordigStatus(intent.getBooleanExtra("com.zenbenex.radiostreaming.FIELD_RECORDER_STATUS", false),
                        intent.getLongExtra("com.zenbenex.radiostreaming.FIELD_RECORDER_STARTUP_TIME", 0));
                break;
            }
            case "com.zenbenex.radiostreaming.EVENT_RECORDER_NEW_FILE_INFO": {
                this.helper.listener.onFileRecorded(((MediaData)intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_RECORDER_NEW_FILE_INFO")));
                break;
            }
            case "com.zenbenex.radiostreaming.EVENT_RECORDER_ERROR": {
                this.helper.listener.onRecordingError(((Exception)intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_RECORDER_ERROR")));
                break;
            }
            // Actions outside the helper's filter are ignored.
            default: {
                break;
            }
        }
    }
}
