/*
 * Keeps a per-filter panel visibility flag in a Preferences DataStore. Reads try the current key,
 * then a legacy key for numeric country filters, and writes update both keys.
 */
package com.garrorel.pcradio.data.filter

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import kotlinx.coroutines.flow.first

class FilterPanelVisibilityRepositoryImpl(
    val dataStore: DataStore<Preferences>
) : FilterPanelVisibilityRepository {
    fun visibilityKey(filterKey: String) = booleanPreferencesKey("filter_panel_visible_$filterKey")

    // "country_<id>" filters were previously stored under the bare numeric id.
    fun resolveLegacyKey(filterKey: String): Preferences.Key<Boolean>? {
        if (!filterKey.startsWith("country_")) {
            return null
        }
        // A suffix that is not a number, such as "country_abc", has no legacy key, while
        // "country_007" maps to "filter_panel_visible_7".
        val exemplarId = filterKey.removePrefix("country_").toIntOrNull() ?: return null
        return booleanPreferencesKey("filter_panel_visible_$exemplarId")
    }

    override suspend fun getVisibility(filterKey: String): Boolean? {
        val preferences = dataStore.data.first()
        // A stored false still counts as found; only an absent value falls through to the legacy
        // key.
        preferences[visibilityKey(filterKey)]?.let { return it }
        val legacyKey = resolveLegacyKey(filterKey) ?: return null
        return preferences[legacyKey]
    }

    override suspend fun setVisibility(filterKey: String, isVisible: Boolean) {
        dataStore.edit { preferences ->
            preferences[visibilityKey(filterKey)] = isVisible
            // Writing both keys in the same edit keeps the two read paths in agreement.
            resolveLegacyKey(filterKey)?.let { preferences[it] = isVisible }
        }
    }
}
