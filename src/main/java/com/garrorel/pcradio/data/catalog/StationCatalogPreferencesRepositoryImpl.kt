/*
 * Persists the manual station catalog filters as one JSON string under a single DataStore
 * preference. StationCatalogFiltersJson does the encoding and decoding, and each save replaces the
 * whole string.
 */
package com.garrorel.pcradio.data.catalog

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.catalog.StationCatalogPreferencesRepository
import kotlinx.coroutines.flow.first

class StationCatalogPreferencesRepositoryImpl(
    private val store: DataStore<Preferences>,
) : StationCatalogPreferencesRepository {
    /**
     * The key name is fixed, so renaming it leaves previously saved filters unread.
     */
    private val key = stringPreferencesKey("station_catalog_manual_filters_v1")

    override suspend fun load(): StationCatalogFilters? {
        // first() takes the current snapshot once rather than observing changes. A missing key and
        // an undecodable value both yield null.
        val raw = store.data.first()[key] ?: return null
        return StationCatalogFiltersJson.decode(raw)
    }

    override suspend fun save(filters: StationCatalogFilters) {
        store.edit { preferences ->
            preferences[key] = StationCatalogFiltersJson.encode(filters)
        }
    }
}
