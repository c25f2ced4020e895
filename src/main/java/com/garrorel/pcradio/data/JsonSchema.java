/*
 * Holds three lists read from one JSON object under the keys countries, genres and stations;
 * JsonSchema$$JsonObjectMapper fills and writes them.
 */
package com.garrorel.pcradio.data;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class JsonSchema
{
    @JsonField
    public List<CountryItem> countries;

    @JsonField
    public List<GroupItem> genres;

    @JsonField
    public List<RadioStation> stations;
}
