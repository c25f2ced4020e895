/*
 * Keeps a most-recent-first list of backup entries as a single JSON string in a preferences
 * DataStore. Reads decode that string on every emission, and each write decodes, changes and
 * re-encodes the whole list inside one edit transaction.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrorel.pcradio.domain.favorites.RecentFavoriteBackupEntry
import com.garrorel.pcradio.domain.settings.RecentAppSettingsBackupRepository

import java.io.IOException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class RecentAppSettingsBackupRepositoryImpl(
    private val dataStore: DataStore<Preferences>,
    private val gson: Gson = Gson()
) : RecentAppSettingsBackupRepository {
    private val entriesKey = stringPreferencesKey("recent_app_settings_backups_json")
    /**
     * The TypeToken keeps the element type, so Gson builds entry objects rather than untyped maps.
     */
    private val entriesListType = object : TypeToken<List<RecentFavoriteBackupEntry>>() {}.type

    override fun observeEntries(): Flow<List<RecentFavoriteBackupEntry>> {
        return dataStore.data
            .catch { exception ->
                if (exception is IOException) emit(emptyPreferences()) else throw exception
            }
            .map { prefs -> decodeEntries(prefs[entriesKey]) }
    }

    override suspend fun recordEntry(entry: RecentFavoriteBackupEntry) {
        dataStore.edit { prefs ->
            val current = decodeEntries(prefs[entriesKey])
            // The new entry goes first and any older entry with the same uriString is dropped, so
            // recording B into [A, B] gives [B, A].
            val updated = buildList {
                // Stored entries are always marked available, whatever the caller passed.
                add(entry.copy(isAvailable = true))
                addAll(current.filter { it.uriString != entry.uriString })
            }
            prefs[entriesKey] = gson.toJson(updated, entriesListType)
        }
    }

    override suspend fun removeEntry(uriString: String) {
        dataStore.edit { prefs ->
            val updated = decodeEntries(prefs[entriesKey]).filter { it.uriString != uriString }
            prefs[entriesKey] = gson.toJson(updated, entriesListType)
        }
    }

    fun decodeEntries(raw: String?): List<RecentFavoriteBackupEntry> {
        if (raw.isNullOrBlank()) return emptyList()
        // Malformed JSON decodes to an empty list instead of throwing.
        return runCatching {
            gson.fromJson<List<RecentFavoriteBackupEntry>>(raw, entriesListType).orEmpty()
        }.getOrDefault(emptyList())
    }
}
