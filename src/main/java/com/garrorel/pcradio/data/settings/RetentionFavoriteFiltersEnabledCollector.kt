/*
 * Maps each Preferences snapshot to the Boolean under the repository's favorite-filters retention
 * key and emits it downstream.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class RetentionFavoriteFiltersEnabledCollector(
    private val downstream: FlowCollector<Boolean>,
    private val repository: SettingsRepositoryImpl
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // An unset key defaults to true, unlike the low-bitrate setting.
        downstream.emit(value[repository.retentionFavoriteFiltersEnabledKey] ?: true)
    }
}
