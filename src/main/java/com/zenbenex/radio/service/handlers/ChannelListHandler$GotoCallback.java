/*
 * Receives the result of a channel load: the channel found at a requested position, or no channel.
 */
package com.zenbenex.radio.service.handlers;

import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DbChannel;

public interface ChannelListHandler$GotoCallback {
    public void onChannelReceived(DbChannel<DataModel$ChannelData> channel, int pos, boolean play);

    public void onEmptyResult();
}
