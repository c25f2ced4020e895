/*
 * Exposes the sound-processing mode as a StateFlow and one-off events as a Flow. The state starts
 * from the default mode and the cached premium status, then takes each value the observe use case
 * emits. Mode changes go through the settings use case and come back to the UI through that
 * observed stream.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.domain.settings.SetSoundLibraryModeSettingUseCase
import com.garrorel.pcradio.domain.settings.SoundLibraryMode
import com.garrorel.pcradio.domain.soundprocessing.ObserveSoundProcessingModeStateUseCase
import com.garrorel.pcradio.domain.soundprocessing.ResolveSoundProcessingModeStateUseCase
import com.garrorel.pcradio.domain.soundprocessing.SoundProcessingModeState

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class SoundProcessingViewModel(
    private val observeModeState: ObserveSoundProcessingModeStateUseCase,
    private val setSoundLibraryMode: SetSoundLibraryModeSettingUseCase,
    initialPremiumStatus: Boolean,
    resolveModeState: ResolveSoundProcessingModeStateUseCase = ResolveSoundProcessingModeStateUseCase()
) : ViewModel() {
    /**
     * Built synchronously, so uiState has a value, and selectMode has something to check, before
     * the first observed emission.
     */
    private val mutableUiState = MutableStateFlow(
        resolveModeState(SoundLibraryMode.default, initialPremiumStatus)
    )
    val uiState: StateFlow<SoundProcessingModeState> = mutableUiState.asStateFlow()

    /**
     * Buffered, so trySend from the non-suspending selectMode does not wait; receiveAsFlow hands
     * each event to one collector only.
     */
    private val eventChannel = Channel<SoundProcessingEvent>(Channel.BUFFERED)
    val events: Flow<SoundProcessingEvent> = eventChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            observeModeState().collect(mutableUiState)
        }
    }

    fun selectMode(mode: SoundLibraryMode) {
        // Reads the latest state, so this check follows premium changes once the observed stream
        // reports them.
        if (mode == SoundLibraryMode.ADVANCED && !mutableUiState.value.isAdvancedModeAvailable) {
            eventChannel.trySend(SoundProcessingEvent.PremiumRequired)
            return
        }

        // uiState is not written here; it changes only when observeModeState re-emits the saved
        // setting.
        viewModelScope.launch {
            setSoundLibraryMode(mode)
        }
    }
}
