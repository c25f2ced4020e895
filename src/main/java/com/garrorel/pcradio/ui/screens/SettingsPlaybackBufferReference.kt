package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.SettingsViewModel

import kotlin.jvm.internal.FunctionReferenceImpl

private class SettingsPlaybackBufferReference(receiver: Any) :
    FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "setPlaybackBufferMs", "setPlaybackBufferMs(I)V", 0),
    (Int) -> Unit {
    /**
     * Receiver must be a SettingsViewModel, or the cast fails when invoked.
     */
    override fun invoke(p1: Int) = (receiver as SettingsViewModel).setPlaybackBufferMs(p1)
}
