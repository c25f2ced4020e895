/*
 * Forwards an Int buffer length to setPlaybackBufferMs; the receiver must be a SettingsViewModel,
 * or the cast throws.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.SettingsViewModel

private class SettingsPlaybackBufferReference(private val receiver: Any) :
    (Int) -> Unit {
    override fun invoke(p1: Int) = (receiver as SettingsViewModel).setPlaybackBufferMs(p1)
}
