/*
 * Starts a background search for a channel id, either in a paged adapter or in a plain list. Each
 * call runs an AdapterItemFinder or a ListItemFinder on a new thread of its own, passing along the
 * channel id, the callback and the Handler. A null adapter or list starts nothing, so in that case
 * the callback is never invoked.
 */
package com.zenbenex.pcradio3.appimpl;

import android.os.Handler;

import com.zenbenex.radio.adapters.PagedAdapter;
import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DbChannel;

import java.util.List;

import unnamed.AdapterItemFinder;
import unnamed.ListItemFinder;

public class FindItemTask {

    public static void findChannelAdapterId(PagedAdapter<DbChannel<DataModel$ChannelData>> adapter,
                                            int channelId,
                                            FindItemTask$FindChannelCallback callback, Handler callbackHandler) {
        if (adapter != null)
            new Thread(new AdapterItemFinder(adapter, channelId, callbackHandler, callback))
                    .start();
    }

    public static void findChannelAdapterId(List<DbChannel<DataModel$ChannelData>> data,
                                            int channelId,
                                            FindItemTask$FindChannelCallback callback, Handler callbackHandler) {
        if (data != null)
            new Thread(new ListItemFinder(data, channelId, callbackHandler, callback))
                    .start();
    }

}
