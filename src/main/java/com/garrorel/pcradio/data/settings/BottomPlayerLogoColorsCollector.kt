/*
 * Turns each Preferences snapshot into the logo-colors Boolean and forwards it to the wrapped
 * collector, once per snapshot even when unchanged.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class BottomPlayerLogoColorsCollector(private val collector: FlowCollector<Boolean>, private val repository: SettingsRepositoryImpl) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key gives true, so colors are on by default.
        val showLogoColors = value[repository.bottomPlayerLogoColorsKey] ?: true

        collector.emit(showLogoColors)
    }

}
