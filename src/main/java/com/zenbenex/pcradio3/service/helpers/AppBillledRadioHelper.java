/*
 * Gates channel playback on activation. An activated app plays through the base helper unchanged,
 * and any other case starts the channel on its middle stream. Stream switching happens only when
 * the context reports activation; otherwise the context shows its activation error.
 */
package com.zenbenex.pcradio3.service.helpers;

import android.content.Context;

import com.zenbenex.pcradio3.activities.ActivationProvider;
import com.zenbenex.pcradio3.service.PCRadioService;
import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DataModel$ChannelData$StreamData;
import com.zenbenex.radio.service.helpers.AppRadioHelper;
import com.zenbenex.radio.service.helpers.AppRadioHelper$ChannelEventsListener;

/**
 * Radio helper which adds some features for apps with billing
 */

public class AppBillledRadioHelper extends AppRadioHelper {
    public AppBillledRadioHelper(Context context, AppRadioHelper$ChannelEventsListener listener) {
        super(context, listener, PCRadioService.class);
    }

    @Override
    public void playChannel(int streamId, DataModel$ChannelData channel) {
        Context context = getContext();
        // A context that does not implement ActivationProvider counts as not activated.
        boolean isActivated = context instanceof ActivationProvider ? ((ActivationProvider) context).isActivated() : false;

        if (isActivated) {
            // no restrictions if app is activated
            super.playChannel(streamId, channel);
        } else {
            playChannelMedium(streamId, channel);
        }
    }

    @Override
    public void changeChannelStream(int streamId) {
        Context context = getContext();
        // When the context is not an ActivationProvider, the call does nothing at all: it neither
        // switches the stream nor shows an error.
        if (context instanceof ActivationProvider) {
            if (((ActivationProvider) context).isActivated()) {
                super.changeChannelStream(streamId);
            } else
                ((ActivationProvider) context).showActivationError();
        }
    }


    public void playChannelMedium(int channelId, DataModel$ChannelData channel) {
        playChannel(channelId, channel, getMiddleId(channel.streams));
    }

    /**
     * Integer division picks the middle index: 5 streams give 2 and 4 streams also give 2, while a
     * null or empty array gives 0.
     */
    public static int getMiddleId(DataModel$ChannelData$StreamData[] streams) {
        return streams != null && streams.length > 0 ? (int) (streams.length / 2) : 0;
    }
}
