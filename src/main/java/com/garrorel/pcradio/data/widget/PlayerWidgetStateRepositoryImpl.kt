/*
 * Saves a snapshot of the widget's player state in a Preferences DataStore and reads it back.
 * saveState writes every field in one edit, and it removes the optional artwork query and country
 * id rather than storing blank or non-positive values. getState reads the current preferences once
 * and rebuilds the state. It treats the presence of the hasStation key as the sign that a state
 * was ever saved.
 */
package com.garrorel.pcradio.data.widget

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.garrorel.pcradio.domain.widget.PlayerWidgetState
import com.garrorel.pcradio.domain.widget.PlayerWidgetStateRepository
import kotlinx.coroutines.flow.first

class PlayerWidgetStateRepositoryImpl(
    private val preferencesStore: DataStore<Preferences>
) : PlayerWidgetStateRepository {

    override suspend fun getState(): PlayerWidgetState? {
        // first() takes the current preferences snapshot and stops collecting, so each call is a
        // single read rather than a subscription.
        val preferences = preferencesStore.data.first()
        // If hasStation was never written, the result is null instead of a default state; any
        // other missing key falls back to 0, an empty string, false or null.
        val hasStation = preferences[Keys.hasStation] ?: return null
        // A stored countryId of 0 or below is turned into null, which matches saveState removing
        // such values.
        return PlayerWidgetState(
            stationId = preferences[Keys.stationId] ?: 0,
            stationName = preferences[Keys.stationName].orEmpty(),
            stationUrl = preferences[Keys.stationUrl].orEmpty(),
            trackTitle = preferences[Keys.trackTitle].orEmpty(),
            logoUrl = preferences[Keys.logoUrl].orEmpty(),
            trackArtworkUrl = preferences[Keys.trackArtworkUrl].orEmpty(),
            trackArtworkQuery = preferences[Keys.trackArtworkQuery],
            isPlaying = preferences[Keys.isPlaying] ?: false,
            hasStation = hasStation,
            countryId = preferences[Keys.countryId]?.takeIf { it > 0 }
        )
    }

    override suspend fun saveState(state: PlayerWidgetState) {
        // edit applies every write below as one transaction, so a reader never sees a half-written
        // mix of old and new fields.
        preferencesStore.edit { preferences ->
            preferences[Keys.stationId] = state.stationId
            preferences[Keys.stationName] = state.stationName
            preferences[Keys.stationUrl] = state.stationUrl
            preferences[Keys.trackTitle] = state.trackTitle
            preferences[Keys.logoUrl] = state.logoUrl
            preferences[Keys.trackArtworkUrl] = state.trackArtworkUrl
            val artworkQuery = state.trackArtworkQuery
            // Null or blank queries are removed rather than stored, so "  " is read back as null,
            // not as a blank string.
            if (artworkQuery.isNullOrBlank()) {
                preferences.remove(Keys.trackArtworkQuery)
            } else {
                preferences[Keys.trackArtworkQuery] = artworkQuery
            }
            preferences[Keys.isPlaying] = state.isPlaying
            // hasStation is always written, so once any state has been saved, getState never
            // returns null.
            preferences[Keys.hasStation] = state.hasStation
            val countryId = state.countryId
            // A countryId of null, 0 or -3 removes the key, and getState then yields null for it.
            if (countryId == null || countryId <= 0) {
                preferences.remove(Keys.countryId)
            } else {
                preferences[Keys.countryId] = countryId
            }
        }
    }

    /**
     * These names are the stored identifiers, so renaming one leaves any value saved under the old
     * name unreadable.
     */
    object Keys {
        val stationId = intPreferencesKey("widget_station_id")
        val stationName = stringPreferencesKey("widget_station_name")
        val stationUrl = stringPreferencesKey("widget_station_url")
        val trackTitle = stringPreferencesKey("widget_track_title")
        val logoUrl = stringPreferencesKey("widget_logo_url")
        val trackArtworkUrl = stringPreferencesKey("widget_track_artwork_url")
        val trackArtworkQuery = stringPreferencesKey("widget_track_artwork_query")
        val isPlaying = booleanPreferencesKey("widget_is_playing")
        val hasStation = booleanPreferencesKey("widget_has_station")
        val countryId = intPreferencesKey("widget_country_id")
    }
}
