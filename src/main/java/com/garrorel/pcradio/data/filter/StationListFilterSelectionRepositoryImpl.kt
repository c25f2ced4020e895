/*
 * Persists one station filter selection per list in a Preferences DataStore, with each field under
 * its own key made of a shared prefix, the sanitized list name and a field suffix. Reads take one
 * snapshot of the store and rebuild a selection, returning null when it equals the default. Writes
 * run inside a single edit, setting non-empty fields and removing empty ones, so a missing key
 * means the default value. getAllSelections recovers list names from the stored key names, and
 * replaceSelections clears every prefixed key before writing the new map in the same edit.
 */
package com.garrorel.pcradio.data.filter

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.garrorel.pcradio.domain.filter.StationListFilterSelection
import com.garrorel.pcradio.domain.filter.StationListFilterSelectionRepository
import kotlinx.coroutines.flow.first

class StationListFilterSelectionRepositoryImpl(
    val dataStore: DataStore<Preferences>
) : StationListFilterSelectionRepository {

    override suspend fun getSelection(listName: String): StationListFilterSelection? {
        val prefs = dataStore.data.first()
        // The name is sanitized the same way as on save, so "My List!" is looked up as "My_List_".
        return readSelection(prefs, toStorageKey(listName))
    }

    override suspend fun getAllSelections(): Map<String, StationListFilterSelection> {
        val prefs = dataStore.data.first()
        // Every field suffix that writeSelection produces, used to cut a stored key name back to
        // its list name.
        val suffixes = listOf(
            "_country_ids",
            "_language_ids",
            "_country_id",
            "_country_name",
            "_ordering",
            "_mode",
            "_genre_ids",
            "_parent_genre_id",
            "_parent_genre_name"
        )
        // The resulting map is keyed by sanitized storage names, not by the names callers
        // originally passed in.
        return prefs.asMap().keys
            .mapNotNull { key ->
                val raw = key.name
                val safe = raw.removePrefix(PREFIX)
                // Keys without the prefix belong to other settings and are skipped.
                if (safe == raw) return@mapNotNull null
                // For example, "station_filter_news_mode" becomes "news_mode" and then "news"; a
                // prefixed key with an unknown suffix is ignored.
                val suffix = suffixes.firstOrNull { safe.endsWith(it) } ?: return@mapNotNull null
                safe.removeSuffix(suffix)
            }
            .distinct()
            .mapNotNull { listName ->
                readSelection(prefs, listName)?.let { listName to it }
            }
            .toMap()
    }

    override suspend fun saveSelection(listName: String, selection: StationListFilterSelection) {
        val key = toStorageKey(listName)
        dataStore.edit { prefs ->
            writeSelection(prefs, key, selection)
        }
    }

    override suspend fun replaceSelections(selections: Map<String, StationListFilterSelection>) {
        dataStore.edit { prefs ->
            val prefixedKeys = prefs.asMap().keys.filter { it.name.startsWith(PREFIX) }
            // The old entries are cleared first, so lists missing from the new map end up with no
            // stored selection.
            prefixedKeys.forEach { prefs.remove(stringPreferencesKey(it.name)) }

            // These writes happen in the same edit as the clearing, so the store is updated as one
            // change.
            selections.forEach { (listName, selection) ->
                val key = toStorageKey(listName)
                writeSelection(prefs, key, selection)
            }
        }
    }

    /**
     * Expects the already sanitized storage name, not the raw list name.
     */
    fun readSelection(
        prefs: Preferences,
        listName: String
    ): StationListFilterSelection? {
        // Malformed and non-positive entries are dropped, so "3,abc,-1,3" reads as {3}; a missing
        // key gives an empty set.
        val multiCountryIds = prefs[countryIdsKey(listName)]
            ?.split(",")
            ?.mapNotNull { it.toIntOrNull() }
            ?.filter { it > 0 }
            ?.toSet()
            .orEmpty()
        val multiLanguageIds = prefs[languageIdsKey(listName)]
            ?.split(",")
            ?.mapNotNull { it.toIntOrNull() }
            ?.filter { it > 0 }
            ?.toSet()
            .orEmpty()

        val countryId = prefs[countryIdKey(listName)]
        // A blank stored name is treated as absent.
        val countryName = prefs[countryNameKey(listName)]?.ifBlank { null }
        // Unlike the country and language sets, this stays null when the key is missing, so the
        // parent genre fallback below can apply.
        val genreIds = prefs[genreIdsKey(listName)]
            ?.split(",")
            ?.mapNotNull { it.toIntOrNull() }
            ?.filter { it > 0 }
            ?.toSet()
        val parentGenreId = prefs[parentGenreIdKey(listName)]
        val parentGenreName = prefs[parentGenreNameKey(listName)]
        val ordering = prefs[orderingKey(listName)]?.ifBlank { null }
        val filterMode = prefs[filterModeKey(listName)]?.ifBlank { null }
        // A selection that comes out equal to the default reads back as null, the same as one that
        // was never saved.
        return StationListFilterSelection(
            countryId = countryId,
            countryName = countryName,
            ordering = ordering,
            filterMode = filterMode,
            parentGenreId = parentGenreId,
            // Without a stored genre list, fall back to the parent genre alone.
            genreIds = genreIds ?: parentGenreId?.let { setOf(it) } ?: emptySet(),
            parentGenreName = parentGenreName,
            countryIds = multiCountryIds,
            languageIds = multiLanguageIds
        ).takeIf { !it.isDefault }
    }

    fun writeSelection(
        prefs: MutablePreferences,
        key: String,
        selection: StationListFilterSelection
    ) {
        // A default selection removes all nine keys, so getSelection later returns null for this
        // list.
        if (selection.isDefault) {
            prefs.remove(countryIdsKey(key))
            prefs.remove(languageIdsKey(key))
            prefs.remove(countryIdKey(key))
            prefs.remove(countryNameKey(key))
            prefs.remove(orderingKey(key))
            prefs.remove(filterModeKey(key))
            prefs.remove(genreIdsKey(key))
            prefs.remove(parentGenreIdKey(key))
            prefs.remove(parentGenreNameKey(key))
            return
        }

        // Sorting gives a stable stored form: {5, 2} is stored as "2,5".
        if (selection.countryIds.isEmpty()) prefs.remove(countryIdsKey(key))
        else prefs[countryIdsKey(key)] = selection.countryIds.sorted().joinToString(",")

        if (selection.languageIds.isEmpty()) prefs.remove(languageIdsKey(key))
        else prefs[languageIdsKey(key)] = selection.languageIds.sorted().joinToString(",")

        if (selection.countryId != null) prefs[countryIdKey(key)] = selection.countryId
        else prefs.remove(countryIdKey(key))

        // The name is trimmed, and a blank result removes the key instead of storing an empty
        // string.
        selection.countryName?.trim()?.ifBlank { null }
            ?.let { prefs[countryNameKey(key)] = it }
            ?: prefs.remove(countryNameKey(key))

        selection.ordering?.trim()?.ifBlank { null }
            ?.let { prefs[orderingKey(key)] = it }
            ?: prefs.remove(orderingKey(key))

        selection.filterMode?.trim()?.ifBlank { null }
            ?.let { prefs[filterModeKey(key)] = it }
            ?: prefs.remove(filterModeKey(key))

        if (selection.genreIds.isEmpty()) prefs.remove(genreIdsKey(key))
        else prefs[genreIdsKey(key)] = selection.genreIds.sorted().joinToString(",")

        if (selection.parentGenreId != null) prefs[parentGenreIdKey(key)] = selection.parentGenreId
        else prefs.remove(parentGenreIdKey(key))

        // Stored exactly as given, without the trimming and blank check used for the other text
        // fields.
        selection.parentGenreName
            ?.let { prefs[parentGenreNameKey(key)] = it }
            ?: prefs.remove(parentGenreNameKey(key))
    }

    /**
     * Every character outside letters, digits, underscore and hyphen becomes "_", so "Rock & Pop"
     * becomes "Rock___Pop"; an empty name maps to "default".
     */
    fun toStorageKey(listName: String): String {
        return listName
            .replace(Regex("[^A-Za-z0-9_-]"), "_")
            .ifBlank { "default" }
    }

    /**
     * Key names follow the pattern prefix + list name + suffix, which getAllSelections relies on
     * when it splits them apart.
     */
    fun countryIdsKey(listName: String) =
        stringPreferencesKey("$PREFIX${listName}_country_ids")

    fun languageIdsKey(listName: String) =
        stringPreferencesKey("$PREFIX${listName}_language_ids")

    /**
     * Single ids use int keys, while id sets are stored as comma-joined strings.
     */
    fun countryIdKey(listName: String) =
        intPreferencesKey("$PREFIX${listName}_country_id")

    fun countryNameKey(listName: String) =
        stringPreferencesKey("$PREFIX${listName}_country_name")

    fun orderingKey(listName: String) =
        stringPreferencesKey("$PREFIX${listName}_ordering")

    fun filterModeKey(listName: String) =
        stringPreferencesKey("$PREFIX${listName}_mode")

    fun genreIdsKey(listName: String) =
        stringPreferencesKey("$PREFIX${listName}_genre_ids")

    fun parentGenreIdKey(listName: String) =
        intPreferencesKey("$PREFIX${listName}_parent_genre_id")

    fun parentGenreNameKey(listName: String) =
        stringPreferencesKey("$PREFIX${listName}_parent_genre_name")

    private companion object {
        const val PREFIX = "station_filter_"
    }
}
