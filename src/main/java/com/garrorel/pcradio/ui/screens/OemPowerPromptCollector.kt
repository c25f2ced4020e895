package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.permissions.OemPowerManagerFamily

import kotlinx.coroutines.flow.FlowCollector

// Queues the OEM power manager prompt when the device has one, otherwise the battery optimization prompt.
internal fun oemPowerManagerPromptCollector(
    oemPowerManagerFamily: OemPowerManagerFamily?,
    setOemPowerManagerPromptQueued: (Boolean) -> Unit,
    setBatteryOptimizationPromptQueued: (Boolean) -> Unit
): FlowCollector<Unit> = FlowCollector {
    // Each emission queues exactly one prompt, and only ever sets a flag to true.
    if (oemPowerManagerFamily != null) {
        setOemPowerManagerPromptQueued(true)
    } else {
        setBatteryOptimizationPromptQueued(true)
    }
}
