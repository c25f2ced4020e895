/*
 * Routes the service's own status broadcasts and headset plug events to MultyService. MultyService
 * creates it in onCreate and registers it for exactly these three actions. Radio and track status
 * intents go to the matching handle method, which stops the other player. Headset intents go to
 * onHeadsetIntent, apart from the sticky replay.
 */
package com.zenbenex.radiostreaming.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MultyService$EventReceiver extends BroadcastReceiver {
    final MultyService service;

    public MultyService$EventReceiver(MultyService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. The filter only admits these three.
        switch(intent.getAction()) {
            case "com.zenbenex.radiostreaming.EVENT_PLAYBACK_STATUS": {
                this.service.handlePlaybackStatus(intent);
                break;
            }
            case "com.zenbenex.radiostreaming.EVENT_MEDIA_PLAYBACK_STATUS": {
                this.service.handleMediaPlaybackStatus(intent);
                break;
            }
            case "android.intent.action.HEADSET_PLUG": {
                // The sticky value replayed on registration is not a plug change, so it is skipped.
                if (!isInitialStickyBroadcast()) {
                    this.service.onHeadsetIntent(intent);
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
