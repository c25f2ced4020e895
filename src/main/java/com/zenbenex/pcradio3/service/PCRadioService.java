/*
 * The app's main playback service, built on MultyService. On creation it builds the channel,
 * media-list, channel-list, notification and navigation handlers and registers them. It also
 * reacts to recorder broadcasts: it shows toasts for errors and new recordings, and it asks the
 * media list to rescan after a recording is written.
 */
package com.zenbenex.pcradio3.service;

import android.content.Intent;
import android.util.Log;

import com.zenbenex.pcradio3.PCRadioApp;
import com.zenbenex.pcradio3.messages.Toasts;
import com.zenbenex.radio.domain.DataModel;
import com.zenbenex.radio.service.handlers.ChannelHandler;
import com.zenbenex.radio.service.handlers.ChannelListHandler;
import com.zenbenex.radio.service.handlers.NavigationHandler;
import com.zenbenex.radiostreaming.handlers.MediaData;
import com.zenbenex.radiostreaming.service.MultyService;
import com.spoledge.aacdecoder.recorder.BaseRecorder;

import unnamed.PlayerFactory;
import unnamed.RecorderFactory;

public class PCRadioService extends MultyService {

    private ChannelHandler channelHandler;
    private MediaListHandler mediaListHandler;
    private ChannelListHandler channelListHandler;
    private NotificationHandler notificationHandler;
    private NavigationHandler navigationHandler;

    /**
     * Returns the middle stream index as length / 2: five streams give 2, four give 2, and a null
     * or empty array gives 0.
     */
    public static int getMiddleId(DataModel.ChannelData.StreamData[] streamDataList) {
        int res = 0;
        if (streamDataList != null) {
            if (streamDataList.length > 0) {
                res = streamDataList.length / 2;
            }
        }
        return res;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel handler gets player and recorder factories that are bound to this service.
        channelHandler = new ChannelHandler(this, new PlayerFactory(this), new RecorderFactory(this));
        mediaListHandler = new MediaListHandler(this);
        channelListHandler = new ChannelListHandler(this, PCRadioApp.getInstance().getPageManager(), PCRadioApp.getInstance().getPageDataCache());
        notificationHandler = new NotificationHandler(this);
        // Cover images are cached in the "cover" folder under the app cache directory.
        navigationHandler = new NavigationHandler(this, PCRadioApp.getInstance().getSettings().getCacheDir() + "/cover");

        // The handlers are registered in this order after all five have been constructed.
        addServiceHandler(channelHandler);
        addServiceHandler(mediaListHandler);
        addServiceHandler(channelListHandler);
        addServiceHandler(notificationHandler);
        addServiceHandler(navigationHandler);
    }

    @Override
    protected void onSendBroadcast(Intent intent) {
        // The base class processes the broadcast before the recorder-specific handling below.
        super.onSendBroadcast(intent);
        switch (intent.getAction()) {
            case "com.zenbenex.radiostreaming.EVENT_RECORDER_ERROR":
                onRecorderErrorIntent(intent);
                break;
            case "com.zenbenex.radiostreaming.EVENT_RECORDER_NEW_FILE_INFO":
                onRecorderNewFileIntent(intent);
                break;
        }
    }

    /**
     * A missing recorder is only logged, and a start failure shows the unsupported message. Any
     * other error, including a missing extra, shows the general recording error.
     */
    public void onRecorderErrorIntent(Intent intent) {
        Exception ex = (Exception) intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_RECORDER_ERROR");
        if (ex instanceof BaseRecorder.NotFoundRecorderException) {
            Log.e("onRecorderExeption", "" + ex);
        } else if (ex instanceof BaseRecorder.StartRecordException) {
            Toasts.showRecordUnsupportedErrorMessage(this, ex);
        } else {
            Toasts.showRecordErrorMessage(this, ex);
        }
    }


    public void onRecorderNewFileIntent(Intent intent) {

        MediaData data = (MediaData) intent.getSerializableExtra("com.zenbenex.radiostreaming.FIELD_RECORDER_NEW_FILE_INFO");
        Toasts.showRecordedTrackMessage(this, data);
        // A rescan follows each new recording, so the media list includes the new file.
        rescanMedia();
    }

    /**
     * Goes through the service's own handleMessage, so MediaListHandler receives
     * ACTION_RESCAN_MEDIA_LIST just as it would from outside.
     */
    private void rescanMedia() {
        Intent intent = new Intent();
        intent.setAction(MediaListHandler.ACTION_RESCAN_MEDIA_LIST);
        handleMessage(intent);
    }


    @Override
    protected String getUserAgent() {
        return PCRadioApp.getInstance().getUserAgent();
    }


}
