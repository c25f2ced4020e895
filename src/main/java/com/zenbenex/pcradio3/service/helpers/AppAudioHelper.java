/*
 * Radio audio helper bound to PCRadioService: the constructor hands the base AudioHelper this
 * service class together with the caller's context and event listener.
 */
package com.zenbenex.pcradio3.service.helpers;

import android.content.Context;

import com.zenbenex.pcradio3.service.PCRadioService;
import com.zenbenex.radiostreaming.helper.AudioHelper;
import com.zenbenex.radiostreaming.helper.AudioHelper$AudioEventsListener;

public class AppAudioHelper extends AudioHelper {
    public AppAudioHelper(Context context, AudioHelper$AudioEventsListener listener) {
        super(context, PCRadioService.class, listener);
    }
}
