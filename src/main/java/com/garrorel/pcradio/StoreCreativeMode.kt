/*
 * Reads store creative settings from the default shared preferences. Each reader returns a neutral
 * result unless the mode switch is on. The switch returns false, so the fullscreen flag is false
 * and the station and country readers return null. Integer settings go through a lenient lookup
 * that accepts several stored types and falls back to a default.
 */
package com.garrorel.pcradio

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.garrorel.pcradio.domain.settings.DefaultCountry

// Store creative mode is disabled. The feature keys remain centralized here.
internal fun isStoreCreativeModeEnabled(context: Context): Boolean {
    return false
}

/**
 * The && short-circuits, so preferences are not read while the mode is off.
 */
internal fun shouldStoreCreativeOpenFullscreenOnStart(context: Context): Boolean {
    return isStoreCreativeModeEnabled(context) &&
        PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("store_creative_open_fullscreen_on_start", false)
}

internal fun getStoreCreativeFixedStationId(context: Context): Int? {
    if (!isStoreCreativeModeEnabled(context)) return null
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    val stationId = prefs.getIntCompat("store_creative_fixed_station_id", 102806)
    // A stored zero or negative id yields null rather than a station.
    return stationId.takeIf { it > 0 }
}

internal fun getStoreCreativeDefaultCountry(context: Context): DefaultCountry? {
    if (!isStoreCreativeModeEnabled(context)) return null
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    val id = prefs.getIntCompat("store_creative_default_country_id", 436)
    val name = prefs.getString("store_creative_default_country_name", "Россия")
    val stations = prefs.getIntCompat("store_creative_default_country_stations", 1911)
    val iconUrl = prefs.getString(
        "store_creative_default_country_flag_url",
        "https://media.streaming.example/media/flags/countries/ru/flag.png",
    )
    // A country needs a positive id and a non-blank name; the station count is clamped, so -5
    // becomes 0, and iconUrl may be null.
    return if (id > 0 && !name.isNullOrBlank()) {
        DefaultCountry(
            id,
            name,
            stations.coerceAtLeast(0),
            iconUrl,
        )
    } else {
        null
    }
}

private fun SharedPreferences.getIntCompat(key: String, defaultValue: Int): Int {
    // Reading the raw value from all avoids the ClassCastException that getInt throws for values
    // not stored as Int.
    return resolveStoreCreativeIntPreferenceValue(all[key], defaultValue)
}

// Accepts values stored as Int, Long or String.
internal fun resolveStoreCreativeIntPreferenceValue(value: Any?, defaultValue: Int): Int {
    // A String "42" gives 42, while "abc", a missing key or another type gives the default; a Long
    // outside Int range wraps through toInt.
    return when (value) {
        is Int -> value
        is Long -> value.toInt()
        is String -> value.toIntOrNull() ?: defaultValue
        else -> defaultValue
    }
}
