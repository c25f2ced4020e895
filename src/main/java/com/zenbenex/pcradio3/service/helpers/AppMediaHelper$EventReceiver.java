/*
 * Broadcast receiver that forwards media-list events to the owning AppMediaHelper's listener,
 * reading that field again at each delivery.
 */
package com.zenbenex.pcradio3.service.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenbenex.radiostreaming.handlers.MediaData;

import java.util.List;

public class AppMediaHelper$EventReceiver extends BroadcastReceiver {
        final AppMediaHelper helper;

        public AppMediaHelper$EventReceiver(AppMediaHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // With no listener set the event is dropped. Only the media-list action is handled,
            // and every other action falls through to the empty default.
            if (helper.listener != null)
                switch (action) {
                    case "com.zenbenex.radiostreaming.EVENT_MEDIA_LIST":
                        // The extra is cast unchecked to a MediaData list, so its element types
                        // are not verified here.
                        List<MediaData> trackList = (List<MediaData>) intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_MEDIA_LIST");
                        helper.listener.onMediaList(trackList);
                        break;
                    default:
                        break;
                }
        }
    }
