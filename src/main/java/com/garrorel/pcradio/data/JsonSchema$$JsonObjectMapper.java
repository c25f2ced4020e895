/*
 * Converts JSON to JsonSchema and back for LoganSquare. parse requires the current token to be
 * START_OBJECT, then passes each field name to parseField. parseField builds the countries, genres
 * or stations list by handing every array element to that element type's mapper from
 * LoganSquare.mapperFor. serialize walks the same three lists in the same order and leaves out
 * null lists and null elements. It passes each element to its mapper with writeStartAndEnd set to
 * true, so every element is written as a complete object.
 */
package com.garrorel.pcradio.data;

import b4.e_2;
import b4.h_2;
import b4.k_2;

import c4.c_2;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class JsonSchema$$JsonObjectMapper extends JsonMapper<JsonSchema> {
    /**
     * Fetched once when the class loads and shared by parse and serialize; each one handles a
     * single element type of the three lists.
     */
    private static final JsonMapper<CountryItem> COUNTRY_ITEM_MAPPER = LoganSquare.mapperFor(CountryItem.class);
    private static final JsonMapper<RadioStation> RADIO_STATION_MAPPER = LoganSquare.mapperFor(RadioStation.class);
    private static final JsonMapper<GroupItem> GROUP_ITEM_MAPPER = LoganSquare.mapperFor(GroupItem.class);

    @Override
    public JsonSchema parse(h_2 jsonParser) throws IOException {
        JsonSchema instance = new JsonSchema();
        c_2 possibleFieldNameToken = (c_2) jsonParser;
        // When c is still null, A() is called first so the check below has a token to compare; a
        // parser already on START_OBJECT is used as is.
        if (possibleFieldNameToken.c == null) {
            possibleFieldNameToken.A();
        }
        // Input whose token is not START_OBJECT yields null rather than an empty JsonSchema, after
        // F() is called.
        if (possibleFieldNameToken.c != k_2.START_OBJECT) {
            possibleFieldNameToken.F();
            return null;
        }
        // On each pass, the value of c() is taken as the field name. A() is called before
        // parseField and F() after it, and the loop stops once A() returns END_OBJECT.
        while (jsonParser.A() != k_2.END_OBJECT) {
            String fieldName = jsonParser.c();
            jsonParser.A();
            parseField(instance, fieldName, jsonParser);
            jsonParser.F();
        }
        return instance;
    }

    @Override
    public void parseField(JsonSchema instance, String fieldName, h_2 jsonParser) throws IOException {
        // Any name other than these three matches no branch, so unknown keys leave the instance
        // unchanged.
        if ("countries".equals(fieldName)) {
            // Any value that is not an array sets the list to null rather than to an empty list;
            // an empty array gives a list of size 0.
            if (((c_2) jsonParser).c == k_2.START_ARRAY) {
                ArrayList<CountryItem> collection17 = new ArrayList<CountryItem>();
                // Elements are parsed until END_ARRAY; whatever the element mapper returns is
                // added, including null.
                while (jsonParser.A() != k_2.END_ARRAY) {
                    CountryItem object17 = COUNTRY_ITEM_MAPPER.parse(jsonParser);
                    collection17.add(object17);
                }
                instance.countries = collection17;
            } else {
                instance.countries = null;
            }
        } else if ("genres".equals(fieldName)) {
            if (((c_2) jsonParser).c == k_2.START_ARRAY) {
                ArrayList<GroupItem> collection18 = new ArrayList<GroupItem>();
                while (jsonParser.A() != k_2.END_ARRAY) {
                    GroupItem object18 = GROUP_ITEM_MAPPER.parse(jsonParser);
                    collection18.add(object18);
                }
                instance.genres = collection18;
            } else {
                instance.genres = null;
            }
        } else if ("stations".equals(fieldName)) {
            if (((c_2) jsonParser).c == k_2.START_ARRAY) {
                ArrayList<RadioStation> collection19 = new ArrayList<RadioStation>();
                while (jsonParser.A() != k_2.END_ARRAY) {
                    RadioStation object19 = RADIO_STATION_MAPPER.parse(jsonParser);
                    collection19.add(object19);
                }
                instance.stations = collection19;
            } else {
                instance.stations = null;
            }
        }
    }

    @Override
    public void serialize(JsonSchema object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // When writeStartAndEnd is false, the caller provides the enclosing object, and only the
        // fields are written here.
        if (writeStartAndEnd) {
            jsonGenerator.A();
        }
        List<CountryItem> lcountries = object.countries;
        // A null list is left out entirely; when read back, the missing key leaves the field at
        // its default of null.
        if (lcountries != null) {
            jsonGenerator.g("countries");
            jsonGenerator.w();
            for (CountryItem countriesItem : lcountries) {
                // Null elements are skipped, so a list of [a, null, b] is written with two
                // elements and reads back with size 2.
                if (countriesItem != null) {
                    COUNTRY_ITEM_MAPPER.serialize(countriesItem, jsonGenerator, true);
                }
            }
            jsonGenerator.c();
        }
        List<GroupItem> lgenres = object.genres;
        if (lgenres != null) {
            jsonGenerator.g("genres");
            jsonGenerator.w();
            for (GroupItem genresItem : lgenres) {
                if (genresItem != null) {
                    GROUP_ITEM_MAPPER.serialize(genresItem, jsonGenerator, true);
                }
            }
            jsonGenerator.c();
        }
        List<RadioStation> lstations = object.stations;
        if (lstations != null) {
            jsonGenerator.g("stations");
            jsonGenerator.w();
            for (RadioStation stationsItem : lstations) {
                if (stationsItem != null) {
                    RADIO_STATION_MAPPER.serialize(stationsItem, jsonGenerator, true);
                }
            }
            jsonGenerator.c();
        }
        if (writeStartAndEnd) {
            jsonGenerator.d();
        }
    }
}
