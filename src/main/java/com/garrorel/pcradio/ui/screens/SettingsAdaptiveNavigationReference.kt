/*
 * Forwards a Boolean toggle to setAdaptiveStationNavigationEnabled; the receiver must be a
 * SettingsViewModel, or the cast throws.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.SettingsViewModel

private class SettingsAdaptiveNavigationReference(private val receiver: Any) :
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) = (receiver as SettingsViewModel).setAdaptiveStationNavigationEnabled(p1)
}
