/*
 * Media event listener that also receives the media list carried by the media-list broadcast
 * handled by AppMediaHelper$EventReceiver.
 */
package com.zenbenex.pcradio3.service.helpers;

import com.zenbenex.radiostreaming.handlers.MediaData;
import com.zenbenex.radiostreaming.helper.MediaHelper$MediaEventListener;

import java.util.List;

public interface AppMediaHelper$AppMediaEventListener extends MediaHelper$MediaEventListener {
        void onMediaList(List<MediaData> mediaList);
    }
