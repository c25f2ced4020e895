/*
 * Turns each Preferences snapshot into the station-logo Boolean and forwards it to the wrapped
 * collector, once per snapshot even when unchanged.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class BottomPlayerStationLogoCollector(private val collector: FlowCollector<Boolean>, private val repository: SettingsRepositoryImpl) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key gives true, so the logo shows by default.
        val showLogo = value[repository.showBottomPlayerStationLogoKey] ?: true

        collector.emit(showLogo)
    }

}
