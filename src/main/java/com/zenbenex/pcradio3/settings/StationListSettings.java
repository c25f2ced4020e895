/*
 * Groups the genre, subgenre, country and city filter lists with the sorting choice, all kept in
 * the "settings" preferences. Each getter gives a list's checked ids as a comma-separated string,
 * or null when that list's items are null.
 */
package com.zenbenex.pcradio3.settings;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.CitySettingBoxList;
import unnamed.CountrySettingBoxList;
import unnamed.GenreSettingBoxList;
import unnamed.SubgenreSettingBoxList;

/**
 * Settings of station filters
 */

public class StationListSettings {

    private Context context;
    private StationListSettings$SettingBoxList genreList;
    private StationListSettings$SettingBoxList subgenreList;
    private StationListSettings$SettingBoxList countryList;
    private StationListSettings$SettingBoxList cityList;

    public void clearCities() {
        cityList.clear();
    }
    public void clearSubgenres() {
        subgenreList.clear();
    }

    /**
     * Each list goes through the SettingBoxList constructor, so its saved selection is loaded
     * here, one list after another.
     */
    public StationListSettings(Context context) {
        this.context = context;
        genreList = new GenreSettingBoxList(this, context, "genre");
        subgenreList = new SubgenreSettingBoxList(this, context, "subgenre");
        countryList = new CountrySettingBoxList(this, context, "country");
        cityList = new CitySettingBoxList(this, context, "city");
    }

    public String getGenres() {
        return genreList.getIds();
    }

    public String getCountries() {
        return countryList.getIds();
    }

    public String getSubGenres() {
        return subgenreList.getIds();
    }

    public String getCities() {
        return cityList.getIds();
    }

    /**
     * Stored under "SORTING" in the same preferences file the filter lists use, and commit writes
     * it synchronously.
     */
    public void saveSortingType(String sorting) {
        SharedPreferences prefs = context.getSharedPreferences("settings", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SORTING", sorting);
        editor.commit();
    }

    protected String loadSortingType() {
        SharedPreferences prefs = context.getSharedPreferences("settings", 0);
        String result = prefs.getString("SORTING", null);
        // Falls back to "alphabet" when no sorting has been saved.
        if (result == null)
            result = "alphabet";
        return result;

    }
}
