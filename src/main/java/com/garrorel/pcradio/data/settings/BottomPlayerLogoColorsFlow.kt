/*
 * Presents a Preferences flow as a Boolean flow: each collect subscribes upstream through a new
 * BottomPlayerLogoColorsCollector that maps every snapshot.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BottomPlayerLogoColorsFlow(private val flow: Flow<Preferences>, private val repository: SettingsRepositoryImpl) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {

        flow.collect(BottomPlayerLogoColorsCollector(collector, repository))
    }
}
