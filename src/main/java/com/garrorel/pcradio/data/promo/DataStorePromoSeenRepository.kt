/*
 * Keeps the set of promoted-app package names already seen in one string-set preference for each
 * feed mode, so production and test feeds track seen apps separately.
 */
package com.garrorel.pcradio.data.promo

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.garrorel.pcradio.domain.promo.PromoSeenRepository
import kotlinx.coroutines.flow.first

internal class DataStorePromoSeenRepository(
    private val preferences: DataStore<Preferences>,
    feedMode: PromoFeedMode
) : PromoSeenRepository {
    /**
     * The enum name is part of the key, so PRODUCTION and TEST read and write different sets in
     * the same store.
     */
    private val seenPackagesKey = stringSetPreferencesKey("seen_packages_${feedMode.name}")

    override suspend fun readSeenPackages(): Set<String> {
        // Reads only the first snapshot, and a missing key gives an empty set.
        return preferences.data.first()[seenPackagesKey].orEmpty().toSet()
    }

    override suspend fun writeSeenPackages(packages: Set<String>) {
        // Replaces the whole stored set rather than merging.
        preferences.edit { preferences ->
            preferences[seenPackagesKey] = packages.toSet()
        }
    }
}
