/*
 * Takes the effective mode from each sound processing state, stores it in both the view model
 * field and its state flow, then refreshes the equalizer for that mode using the application
 * context and effect availability.
 */
package com.garrorel.pcradio.player

import android.app.Application
import com.garrorel.pcradio.domain.soundprocessing.SoundProcessingModeState
import kotlinx.coroutines.flow.FlowCollector

internal class SoundProcessingModeCollector(
    private val viewModel: RadioPlayerViewModel,
    private val context: Application,
    private val effectAvailability: SystemAudioEffectAvailability
) : FlowCollector<SoundProcessingModeState> {
    override suspend fun emit(value: SoundProcessingModeState) {
        val effectiveMode = value.effectiveMode
        viewModel.currentSoundLibraryMode = effectiveMode
        viewModel._effectiveSoundLibraryMode.value = effectiveMode
        viewModel.refreshEqualizerStateForSoundLibraryMode(context, effectiveMode, effectAvailability)
    }
}
