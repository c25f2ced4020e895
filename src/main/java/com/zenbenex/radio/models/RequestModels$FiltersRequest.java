/*
 * Builds the request to the filters path. type is set from the four constants, parent_id is
 * optional, and each is sent only when non-empty.
 */
package com.zenbenex.radio.models;

public class RequestModels$FiltersRequest extends RequestModels$LangRequest {
    public static final String GENRE = "genre";
    public static final String SUBGENRE = "subgenre";
    public static final String COUNTRY = "country";
    public static final String CITY = "city";
    public String parent_id;
    public String type;

    @Override
    public String getPath() {
        return "filters";
    }
}
