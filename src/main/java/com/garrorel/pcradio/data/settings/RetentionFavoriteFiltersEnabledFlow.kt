/*
 * Exposes a Preferences flow as a Boolean flow, mapping every upstream snapshot through
 * RetentionFavoriteFiltersEnabledCollector.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RetentionFavoriteFiltersEnabledFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepositoryImpl
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collection wraps its own collector around the caller's, and upstream suspends until
        // that emit returns.
        upstream.collect(RetentionFavoriteFiltersEnabledCollector(collector, repository))
    }
}
