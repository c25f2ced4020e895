/*
 * Declares how the app fetches pages of channels from a remote source, either listed by order and
 * filter or found by keyword, each in a flat or a grouped form. Every method pages by offset and
 * limit and returns channels wrapped in DbChannel, so each result carries local database state
 * beside the channel data. Coordinates are passed as strings and, like order and filter, may be
 * null.
 */
package com.zenbenex.radio.domain;

import android.support.annotation.Nullable;

import java.util.List;

public interface ChannelProvider {
    List<DbChannel<DataModel$ChannelData>> getRemoteChannels(int offset, int limit,
                                                             @Nullable ChannelProvider$ChannelOrderType order,
                                                             @Nullable String longitude, @Nullable String latitude,
                                                             @Nullable ChannelProvider$ChannelFilterData filterData);
    /**
     * Takes limit before offset, the reverse of the other three methods, so callers must not copy
     * arguments across blindly.
     */
    List<DbChannel<DataModel$GroupedChannelData>> getGroupedRemoteChannels(int limit, int offset,
                                                             @Nullable ChannelProvider$ChannelOrderType order,
                                                             @Nullable String longitude, @Nullable String latitude,
                                                             @Nullable ChannelProvider$ChannelFilterData filterData);
    List<DbChannel<DataModel$ChannelData>> searchChannels(int offset, int limit, String keyword,
                                                          @Nullable String longitude, @Nullable String latitude);
    List<DbChannel<DataModel$GroupedChannelData>> searchGroupedChannels(int offset, int limit, String keyword,
                                                          @Nullable String longitude, @Nullable String latitude);
}
