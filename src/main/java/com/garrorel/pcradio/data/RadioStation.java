/*
 * Holds one radio station, which is stored as a row of the ORMLite table "channels" and read from
 * JSON through its field annotations. The station id serves as the database key and as the only
 * input to equality. The helper methods build related URLs from the stored stream and logo strings
 * by adding suffixes or replacing text.
 */
package com.garrorel.pcradio.data;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "channels")
@JsonObject
public class RadioStation {

    private static final String TAG = "RadioStation";

    @JsonField(name = "uid")
    @DatabaseField(id = true)
    public int id;

    /**
     * genres comes only from JSON and has no database column, while genreId is stored and indexed
     * but is absent from the JSON mapping.
     */
    @JsonField(name = "genres_ids")
    public List<Integer> genres;

    @DatabaseField(columnName = "title")
    @JsonField(name = "name")
    public String name;

    @DatabaseField
    @JsonField(name = "recomended")
    public boolean featured = false;

    @DatabaseField
    @JsonField(name = "stream")
    public String streamUrl;

    @DatabaseField(columnName = "imageUrl")
    @JsonField(name = "logo")
    public String logo;

    @DatabaseField(index = true)
    @JsonField(name = "country_id")
    public int countryId;

    @DatabaseField(index = true)
    public int genreId;

    @DatabaseField
    @JsonField(name = "descr")
    public String desc;

    public RadioStation() {
    }

    @Override
    public boolean equals(Object o) {
        // Two stations are equal whenever their ids match, even when every other field differs.
        return o instanceof RadioStation
                && ((RadioStation) o).id == id;
    }

    /**
     * The empty strings keep logo and streamUrl non-null, so the logo and history helpers below
     * can run on a station made this way.
     */
    public RadioStation(int id) {
        this.id = id;
        name = "";
        streamUrl = "";
        logo = "";
    }

    public String getLogoUrl() {
        return logo;
    }

    /**
     * Quality 0, 1 and 2 add "-low", "-med" and "-hi", so "abc" with quality 1 gives "abc-med";
     * any other value returns streamUrl unchanged.
     */
    public String getStreamUrl(int quality) {
        String url = streamUrl;

        switch (quality) {
            case 0:
                url += "-low";
                break;
            case 1:
                url += "-med";
                break;
            case 2:
                url += "-hi";
                break;
        }

        return url;
    }

    public String getHiResLogoUrl() {
        // Every occurrence is replaced, so ".../thumbnail90/x.jpeg" becomes
        // ".../thumbnail200/x-200.jpeg"; a logo without either text comes back unchanged.
        return logo.replace("thumbnail90", "thumbnail200").replace(".jpeg", "-200.jpeg");
    }

    public String getLargeLogoUrl() {
        return logo.replace("thumbnail90", "thumbnail350").replace(".jpeg", "-350.jpeg");
    }

    public String getHistoryUrl() {
        // The name is the text after the last '/', so "a/b/rock" gives "rock_history.json" on a
        // fixed host; without any '/', lastIndexOf yields -1 and the whole stream string is used.
        String streamName = streamUrl.substring(streamUrl.lastIndexOf('/') + 1);
        return "http://meta.stations.example/" + streamName + "_history.json";
    }
}
