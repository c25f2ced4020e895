/*
 * Turns each Preferences snapshot into the set of top-bar quick actions, choosing between the
 * default selection and the stored one. The choice depends on a "configured" flag and on whether a
 * selection key exists.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.preferences.core.Preferences
import com.garrorel.pcradio.domain.settings.TopBarQuickAction
import com.garrorel.pcradio.domain.settings.normalizeTopBarQuickActionsSelection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TopBarQuickActionsFlow(
    private val source: Flow<Preferences>,
    private val settings: SettingsRepositoryImpl
) : Flow<Set<TopBarQuickAction>> {
    override suspend fun collect(collector: FlowCollector<Set<TopBarQuickAction>>) {
        source.collect { prefs ->
            // Without an explicit "configured" flag, fall back to whether a selection was ever stored
            val selection = if (prefs[settings.topBarQuickActionsConfiguredKey]?.not() ?: !prefs.contains(settings.topBarQuickActionsKey)) {
                TopBarQuickAction.defaultSelection
            } else {
                // A missing stored set reads as empty, and unknown keys are dropped by mapNotNull
                // before normalizing, so configured=true with nothing stored normalizes an empty
                // set.
                normalizeTopBarQuickActionsSelection(
                    prefs[settings.topBarQuickActionsKey]
                        .orEmpty()
                        .mapNotNull(TopBarQuickAction::fromStorageKey)
                        .toSet()
                )
            }
            collector.emit(selection)
        }
    }
}
