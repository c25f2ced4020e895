/*
 * Callback that receives the adapter position and the channel found by a search for a channel id.
 */
package com.zenbenex.pcradio3.appimpl;

import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DbChannel;

public interface FindItemTask$FindChannelCallback {

    void onChannelFinded(int adapterItemPosition, DbChannel<DataModel$ChannelData> channel);

}
