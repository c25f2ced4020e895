/*
 * Pairs a channel's data with its local database state.
 */
package com.zenbenex.radio.domain;

import java.io.Serializable;

public class DbChannel<T extends DataModel$ChannelData> implements Serializable {

    public T channelData;
    public DbChannel$DbData dbData;
}
