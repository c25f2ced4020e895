/*
 * Persists the last player station and playback flags in a Preferences DataStore and reads them
 * back as a PlayerPlaybackSnapshot. saveSnapshot writes each field under a key from Keys.
 * getSnapshot takes one reading and observeSnapshot maps every emission, and both go through
 * toSnapshotOrNull, which turns incomplete or invalid data into null. While no station id is
 * stored, reads give null.
 */
package com.garrorel.pcradio.data.player

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import com.garrorel.pcradio.domain.player.PlayerPlaybackSnapshot
import com.garrorel.pcradio.domain.player.PlayerPlaybackStateRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class PlayerPlaybackStateRepositoryImpl(
    private val preferencesStore: DataStore<Preferences>
) : PlayerPlaybackStateRepository {

    override suspend fun getSnapshot(): PlayerPlaybackSnapshot? {
        // first() suspends until the store's current data is available, then stops collecting.
        return preferencesStore.data.first().toSnapshotOrNull()
    }

    override fun observeSnapshot(): Flow<PlayerPlaybackSnapshot?> {
        // Each stored change is re-validated, so observers get null instead of a snapshot missing
        // its id, url or name.
        return preferencesStore.data.map { preferences ->
            preferences.toSnapshotOrNull()
        }
    }

    override suspend fun saveSnapshot(snapshot: PlayerPlaybackSnapshot) {
        // All writes share one edit block, so they are applied together as a single update.
        preferencesStore.edit { preferences ->
            preferences[Keys.stationId] = snapshot.stationId
            preferences[Keys.stationUrl] = snapshot.stationUrl
            preferences[Keys.stationName] = snapshot.stationName
            preferences[Keys.stationLogoUrl] = snapshot.stationLogoUrl
            preferences[Keys.stationTrackTitle] = snapshot.stationTrackTitle
            preferences[Keys.isPlaying] = snapshot.isPlaying
            preferences[Keys.isMuted] = snapshot.isMuted
            // A country of null, 0 or below removes the key; 7 is stored as 7.
            val countryId = snapshot.countryId
            if (countryId != null && countryId > 0) {
                preferences[Keys.countryId] = countryId
            } else {
                preferences.remove(Keys.countryId)
            }
        }
    }

    /**
     * Needs a positive id and a non-blank url and name. For example, id 5 with a blank name gives
     * null. Missing logo and track become "", and missing flags become false.
     */
    fun Preferences.toSnapshotOrNull(): PlayerPlaybackSnapshot? {
        val id = this[Keys.stationId] ?: return null
        val url = this[Keys.stationUrl] ?: ""
        val name = this[Keys.stationName] ?: ""
        if (id <= 0 || url.isBlank() || name.isBlank()) {
            return null
        }

        return PlayerPlaybackSnapshot(
            stationId = id,
            stationUrl = url,
            stationName = name,
            stationLogoUrl = this[Keys.stationLogoUrl] ?: "",
            stationTrackTitle = this[Keys.stationTrackTitle] ?: "",
            isPlaying = this[Keys.isPlaying] ?: false,
            isMuted = this[Keys.isMuted] ?: false,
            countryId = if ((this[Keys.countryId] ?: 0) > 0) this[Keys.countryId] else null
        )
    }

    /**
     * These strings name the persisted entries, so renaming one leaves earlier saved values
     * unread.
     */
    object Keys {
        val stationId = intPreferencesKey("player_station_id")
        val stationUrl = stringPreferencesKey("player_station_url")
        val stationName = stringPreferencesKey("player_station_name")
        val stationLogoUrl = stringPreferencesKey("player_station_logo")
        val stationTrackTitle = stringPreferencesKey("player_station_track")
        val isPlaying = booleanPreferencesKey("player_is_playing")
        val isMuted = booleanPreferencesKey("player_is_muted")
        val countryId = intPreferencesKey("player_country_id")
    }
}
