/*
 * Builds the request to the channels path. Paging, coordinates and filter ids are strings, so each
 * one is sent as given and left out when null or empty. order defaults to alphabet, and the
 * constants list the values it can take.
 */
package com.zenbenex.radio.models;

public class RequestModels$ChannelsRequest extends RequestModels$LangRequest {
    public static final String COUNTRY  = "country";
    public static final String SUBGENRE = "subgenre";
    public static final String GENRE    = "genre";
    public static final String GEO      = "geo";
    public static final String ALPHABET = "alphabet";

    public String offset;
    public String limit;
    public String order = ALPHABET;
    public String latitude;
    public String longitude;
    public String id_location;
    public String id_genres;

    @Override
    public String getPath() {
        return "channels";
    }
}
