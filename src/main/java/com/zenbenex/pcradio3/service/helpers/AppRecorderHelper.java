/*
 * Recorder helper bound to PCRadioService. Its one-argument startRecord fills in the recording
 * directory and the split-tracks choice from the app-wide settings, then calls the inherited
 * three-argument startRecord.
 */
package com.zenbenex.pcradio3.service.helpers;

import android.content.Context;

import com.zenbenex.pcradio3.PCRadioApp;
import com.zenbenex.pcradio3.service.PCRadioService;
import com.zenbenex.radiostreaming.helper.RecorderHelper;
import com.zenbenex.radiostreaming.helper.RecorderHelper$RecorderEventListener;

/**
 * Recorder helper for app
 */

public class AppRecorderHelper extends RecorderHelper {
    public AppRecorderHelper(Context context, RecorderHelper$RecorderEventListener listener) {
        super(context, PCRadioService.class, listener);
    }

    public void startRecord(String channelName) {
        startRecord(PCRadioApp.getInstance().getSettings().getRecordingDir(), channelName, PCRadioApp.getInstance().getSettings().getSplitTracks());
    }


}
