/*
 * Carries the location and genre filter ids, as strings, for remote channel queries.
 */
package com.zenbenex.radio.domain;

public class ChannelProvider$ChannelFilterData {
    public String id_location;
    public String id_genres;
}
