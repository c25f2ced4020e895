/*
 * Holds a link and a description attached to a channel.
 */
package com.zenbenex.radio.domain;

import java.io.Serializable;

public class DataModel$ChannelData$ChannelInfoData implements Serializable {
    public String link;
    public String description;
}
