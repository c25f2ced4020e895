/*
 * Collects battery optimization prompt requests from the player view model and turns each emission
 * into a queued prompt flag through oemPowerManagerPromptCollector.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.permissions.OemPowerManagerFamily
import com.garrorel.pcradio.player.RadioPlayerViewModel

internal suspend fun collectBatteryOptimizationPrompts(
    radioPlayerViewModel: RadioPlayerViewModel,
    oemPowerManagerFamily: OemPowerManagerFamily?,
    setOemPowerManagerPromptQueued: (Boolean) -> Unit,
    setBatteryOptimizationPromptQueued: (Boolean) -> Unit
) {
    // The OEM family is captured once here, so every request in this collection picks the same
    // kind of prompt.
    radioPlayerViewModel.batteryOptimizationPromptRequests.collect(
        oemPowerManagerPromptCollector(
            oemPowerManagerFamily,
            setOemPowerManagerPromptQueued,
            setBatteryOptimizationPromptQueued
        )
    )
}
