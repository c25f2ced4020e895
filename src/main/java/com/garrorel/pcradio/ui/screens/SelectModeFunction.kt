/*
 * Wraps SoundProcessingViewModel.selectMode as a (SoundLibraryMode) -> Unit function, so each
 * chosen mode goes straight to the view model held in receiver.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.domain.settings.SoundLibraryMode
import com.garrorel.pcradio.viewmodel.SoundProcessingViewModel

private class SelectModeFunction(private val receiver: SoundProcessingViewModel) : (SoundLibraryMode) -> Unit {
    override fun invoke(mode: SoundLibraryMode) {
        receiver.selectMode(mode)
    }
}
