/*
 * Keeps a per-country region and city filter choice in a Preferences DataStore, under two int keys
 * built from the country id. getSelection reads one snapshot and returns null only when both keys
 * are missing. saveSelection writes each non-null id and removes the key for a null one, so a save
 * fully replaces the earlier choice. clearSelection removes both keys in one edit.
 */
package com.garrorel.pcradio.data.location

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.edit

import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.location.LocationFilterSelection

import kotlinx.coroutines.flow.first

class LocationFilterRepositoryImpl(
    private val dataStore: DataStore<Preferences>
) : LocationFilterRepository {

    override suspend fun getSelection(countryId: Int): LocationFilterSelection? {
        // first() takes the current snapshot once instead of following later changes.
        val prefs = dataStore.data.first()
        val regionId = prefs[regionKey(countryId)]
        val cityId = prefs[cityKey(countryId)]

        // A region-only or city-only choice still yields a selection with the other id null.
        if (regionId == null && cityId == null) {
            return null
        }

        return LocationFilterSelection(
            regionId = regionId,
            cityId = cityId
        )
    }

    override suspend fun saveSelection(
        countryId: Int,
        selection: LocationFilterSelection
    ) {
        dataStore.edit { prefs ->
            selection.regionId?.let { prefs[regionKey(countryId)] = it }
                ?: prefs.remove(regionKey(countryId))

            selection.cityId?.let { prefs[cityKey(countryId)] = it }
                ?: prefs.remove(cityKey(countryId))
        }
    }

    override suspend fun clearSelection(countryId: Int) {
        dataStore.edit { prefs ->
            prefs.remove(regionKey(countryId))
            prefs.remove(cityKey(countryId))
        }
    }

    /**
     * The country id goes into the key name, so country 7 uses location_region_7 and each country
     * keeps its own choice.
     */
    private fun regionKey(countryId: Int) =
        intPreferencesKey("location_region_$countryId")

    private fun cityKey(countryId: Int) =
        intPreferencesKey("location_city_$countryId")
}
