/*
 * Forwards a pending shortcut station id to the launch view model, together with the country id
 * read from the current station snapshot.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.State
import com.garrorel.pcradio.viewmodel.StationShortcutLaunchViewModel

internal fun applyShortcutLaunch(
    shortcutStationId: Int?,
    onShortcutHandled: () -> Unit,
    stationShortcutLaunchViewModel: StationShortcutLaunchViewModel,
    currentStationSnapshot: State<RootCurrentStationSnapshot>,
) {
    // A null id does nothing; otherwise the handled callback runs before the launch call.
    if (shortcutStationId != null) {
        onShortcutHandled()
        stationShortcutLaunchViewModel.handleShortcutLaunch(
            stationId = shortcutStationId,
            countryId = currentStationSnapshot.value.countryId,
        )
    }
}
