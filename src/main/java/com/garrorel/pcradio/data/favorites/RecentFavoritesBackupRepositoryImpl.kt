/*
 * Keeps a list of recent favorites backup entries as one JSON string in a Preferences DataStore,
 * along with an optional export directory URI string. The two observe methods map the DataStore
 * flow to decoded values and turn read IOExceptions into empty preferences. Each suspend writer
 * runs inside a single edit transaction that decodes the stored list, changes it and re-encodes
 * it. recordEntry puts the new entry first and drops any stored entries with the same uriString.
 */
package com.garrorel.pcradio.data.favorites

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrorel.pcradio.domain.favorites.RecentFavoriteBackupEntry
import com.garrorel.pcradio.domain.favorites.RecentFavoritesBackupRepository
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class RecentFavoritesBackupRepositoryImpl(
    private val dataStore: DataStore<Preferences>,
    private val gson: Gson = Gson()
) : RecentFavoritesBackupRepository {

    private val entriesKey = stringPreferencesKey("recent_favorites_backups_json")
    private val exportDirectoryUriKey = stringPreferencesKey("favorites_backup_export_directory_uri")
    /**
     * The TypeToken keeps the generic element type, so Gson decodes the stored JSON into
     * RecentFavoriteBackupEntry objects rather than maps.
     */
    private val entriesListType = object : TypeToken<List<RecentFavoriteBackupEntry>>() {}.type

    override fun observeEntries(): Flow<List<RecentFavoriteBackupEntry>> {
        return dataStore.data
            .catch { throwable ->
                if (throwable is IOException) {
                    emit(emptyPreferences())
                } else {
                    throw throwable
                }
            }
            .map { preferences -> decodeEntries(preferences[entriesKey]) }
    }

    override fun observeExportDirectoryUriString(): Flow<String?> {
        return dataStore.data
            .catch { throwable ->
                if (throwable is IOException) {
                    emit(emptyPreferences())
                } else {
                    throw throwable
                }
            }
            .map { preferences ->
                preferences[exportDirectoryUriKey]?.takeIf(String::isNotBlank)
            }
    }

    override suspend fun recordEntry(entry: RecentFavoriteBackupEntry) {
        dataStore.edit { preferences ->
            val currentEntries = decodeEntries(preferences[entriesKey])
            val updatedEntries = buildList {
                // The new entry is marked available and placed first. For example, recording B
                // onto [A, B, C] yields [B, A, C].
                add(entry.copy(isAvailable = true))
                addAll(currentEntries.filterNot { currentEntry ->
                    currentEntry.uriString == entry.uriString
                })
            }
            preferences[entriesKey] = gson.toJson(updatedEntries, entriesListType)
        }
    }

    override suspend fun removeEntry(uriString: String) {
        dataStore.edit { preferences ->
            val updatedEntries = decodeEntries(preferences[entriesKey]).filterNot { entry ->
                entry.uriString == uriString
            }
            preferences[entriesKey] = gson.toJson(updatedEntries, entriesListType)
        }
    }

    override suspend fun setExportDirectoryUriString(uriString: String?) {
        dataStore.edit { preferences ->
            val normalizedUriString = uriString?.takeIf(String::isNotBlank)
            if (normalizedUriString == null) {
                preferences.remove(exportDirectoryUriKey)
            } else {
                preferences[exportDirectoryUriKey] = normalizedUriString
            }
        }
    }

    private fun decodeEntries(rawJson: String?): List<RecentFavoriteBackupEntry> {
        if (rawJson.isNullOrBlank()) return emptyList()
        // Malformed JSON, or JSON that decodes to null, gives an empty list. The next write then
        // replaces the stored value.
        return runCatching {
            gson.fromJson<List<RecentFavoriteBackupEntry>>(rawJson, entriesListType).orEmpty()
        }.getOrDefault(emptyList())
    }
}
