/*
 * A channel plus an array of group strings, the type grouped listings return.
 */
package com.zenbenex.radio.domain;

public class DataModel$GroupedChannelData extends DataModel$ChannelData {
    public String[] group;
}
