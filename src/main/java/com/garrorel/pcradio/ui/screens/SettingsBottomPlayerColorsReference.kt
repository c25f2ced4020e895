package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.SettingsViewModel

import kotlin.jvm.internal.FunctionReferenceImpl

private class SettingsBottomPlayerColorsReference(receiver: Any) :
    FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "setBottomPlayerLogoColorsEnabled", "setBottomPlayerLogoColorsEnabled(Z)V", 0),
    (Boolean) -> Unit {
    /**
     * Forwards the flag; a receiver that isn't a SettingsViewModel fails the cast.
     */
    override fun invoke(p1: Boolean) = (receiver as SettingsViewModel).setBottomPlayerLogoColorsEnabled(p1)
}
