/*
 * Declares local storage for channels: inserting fetched channels, adding custom ones, setting
 * favorite and played flags, and reading paged lists of favorite, custom and played channels.
 * Channels are addressed by integer id, and insertChannels keeps the caller's channel subtype in
 * its DbChannel results.
 */
package com.zenbenex.radio.domain;

import android.util.SparseArray;

import java.util.List;
import java.util.Map;

public interface ChannelRepository {
    <T extends DataModel$ChannelData> List<DbChannel<T>> insertChannels(List<T> channel);
    boolean setChannelFavorite(int channelId, boolean isFavorite);
    boolean isChannelFavorite(int channelId);
    int addCustomChannel(DataModel$ChannelData channel);
    boolean removeChannel(int channelId);
    List<DbChannel<DataModel$ChannelData>> getFavoriteChannels(int offset, int limit);
    List<DbChannel<DataModel$ChannelData>> getCustomChannels(int offset, int limit);
    List<DbChannel<DataModel$ChannelData>> getPlayedChannels(int offset, int limit);
    void setPlayed(int channelId);
    /**
     * Bulk favorite updates come in two overloads, keyed by channel id here and by whole channel
     * below.
     */
    void setFavoriteChannels(SparseArray<Boolean> isFavorite);

    void setFavoriteChannels(Map<DbChannel<DataModel$ChannelData>, Boolean> remoteChannelList);
}
