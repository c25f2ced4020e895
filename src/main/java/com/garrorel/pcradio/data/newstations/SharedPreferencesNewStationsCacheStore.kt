/*
 * Stores new-stations cache entries as Gson JSON strings in a private preferences file, with one
 * value per cache key.
 */
package com.garrorel.pcradio.data.newstations

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

internal class SharedPreferencesNewStationsCacheStore(
    context: Context,
    private val gson: Gson,
) : NewStationsCacheStore {
    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        NEW_STATIONS_CACHE_PREFERENCES,
        Context.MODE_PRIVATE,
    )

    override fun read(cacheKey: String): NewStationsCacheEntry? {
        val raw = preferences.getString(cacheKey, null) ?: return null
        // Stored text that Gson cannot parse is treated as a missing entry, not as an error.
        return runCatching {
            gson.fromJson(raw, NewStationsCacheEntry::class.java)
        }.getOrNull()
    }

    override fun write(cacheKey: String, entry: NewStationsCacheEntry) {
        // commit writes synchronously, so the entry is saved before write returns.
        preferences.edit()
            .putString(cacheKey, gson.toJson(entry))
            .commit()
    }

    private companion object {
        const val NEW_STATIONS_CACHE_PREFERENCES = "new_stations_cache"
    }
}
