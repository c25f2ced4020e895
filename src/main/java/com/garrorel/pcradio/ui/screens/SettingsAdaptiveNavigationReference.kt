package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.SettingsViewModel

import kotlin.jvm.internal.FunctionReferenceImpl

private class SettingsAdaptiveNavigationReference(receiver: Any) :
    FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "setAdaptiveStationNavigationEnabled", "setAdaptiveStationNavigationEnabled(Z)V", 0),
    (Boolean) -> Unit {
    /**
     * Forwards the flag to the receiver, which must be a SettingsViewModel.
     */
    override fun invoke(p1: Boolean) = (receiver as SettingsViewModel).setAdaptiveStationNavigationEnabled(p1)
}
