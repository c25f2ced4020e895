/*
 * Holds one radio channel's data, the type that station list responses parse their JSON into, and
 * serializable so it can be passed between components.
 */
package com.zenbenex.radio.domain;

import java.io.Serializable;

public class DataModel$ChannelData implements Serializable {
    public int id;
    public String name;
    public String image;
    public String country;
    public String city;
    public String genre;
    public String subgenre;
    public DataModel$ChannelData$ChannelInfoData info;
    public DataModel$ChannelData$StreamData[] streams;

    public DataModel$ChannelData() {}

    /**
     * Builds a channel from a single link: that link becomes the only entry of streams, with
     * bitrate 0 and quality null, and info stays null.
     */
    public DataModel$ChannelData(int id, String name, String link, String image, String genre, String subgenre,
                                 String country, String city) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.country = country;
        this.city = city;
        this.genre = genre;
        this.subgenre = subgenre;

        DataModel$ChannelData$StreamData stream = new DataModel$ChannelData$StreamData();
        stream.link = link;
        streams = new DataModel$ChannelData$StreamData[]{stream};
    }
}
