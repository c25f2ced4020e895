/*
 * Describes one stream of a channel: its link, bitrate and quality label.
 */
package com.zenbenex.radio.domain;

import java.io.Serializable;

public class DataModel$ChannelData$StreamData implements Serializable {
    public String link;
    public int bitrate;
    public String quality;
}
