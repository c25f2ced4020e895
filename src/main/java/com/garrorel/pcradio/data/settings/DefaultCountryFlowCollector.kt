/*
 * Reads the default-country entries from one preferences snapshot with the repository's keys, and
 * emits downstream either a DefaultCountry built from them or null.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import com.garrorel.pcradio.domain.settings.DefaultCountry
import kotlinx.coroutines.flow.FlowCollector

class DefaultCountryFlowCollector(
    val collector: FlowCollector<DefaultCountry?>,
    val repository: SettingsRepositoryImpl,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing id becomes 0, which the check below rejects, so an absent id always yields
        // null.
        val id = value[repository.defaultCountryIdKey] ?: 0
        val name = value[repository.defaultCountryNameKey]
        // A missing station count becomes 0 without blocking the result, and flagUrl may stay
        // null.
        val stationCount = value[repository.defaultCountryStationsKey] ?: 0
        val flagUrl = value[repository.defaultCountryFlagUrlKey]
        // A default country counts as set only with a positive id and a non-blank name.
        val result = if (id > 0 && !name.isNullOrBlank()) {
            DefaultCountry(
                id,
                name,
                stationCount,
                flagUrl,
            )
        } else {
            null
        }
        collector.emit(result)
    }
}
