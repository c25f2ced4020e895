/*
 * Holds the four string keys for filter card types: country, language, genre and station topic.
 * These are plain strings, so compare them with equals.
 */
package com.garrorel.pcradio.data.dto;

public final class PinnedFilterCardType {
    public static final PinnedFilterCardType INSTANCE = new PinnedFilterCardType();

    public static final String COUNTRY = "country";

    public static final String LANGUAGE = "language";

    public static final String GENRE = "genre";

    public static final String STATION_TOPIC = "station_topic";

    private PinnedFilterCardType() {}
}
