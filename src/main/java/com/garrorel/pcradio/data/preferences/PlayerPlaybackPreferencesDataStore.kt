/*
 * Holds player playback state in a single Preferences DataStore named player_playback_state, which
 * restarts with no keys if the file is corrupted.
 */
package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.playerPlaybackPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "player_playback_state",
    corruptionHandler = replaceCorruptPreferences(),
)
