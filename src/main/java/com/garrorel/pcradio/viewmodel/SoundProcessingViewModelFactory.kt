/*
 * Builds SoundProcessingViewModel for ViewModelProvider, giving both use cases the same settings
 * repository. The premium status is read from cache at creation, so the first UI state reflects it
 * before the observed stream emits.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.domain.premium.PremiumBillingRepository
import com.garrorel.pcradio.domain.settings.SetSoundLibraryModeSettingUseCase
import com.garrorel.pcradio.domain.settings.SettingsRepository
import com.garrorel.pcradio.domain.soundprocessing.ObserveSoundProcessingModeStateUseCase

class SoundProcessingViewModelFactory(
    private val settingsRepository: SettingsRepository,
    private val premiumBillingRepository: PremiumBillingRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts SoundProcessingViewModel itself or any supertype, such as ViewModel; any other
        // requested class throws.
        if (!modelClass.isAssignableFrom(SoundProcessingViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }

        // The check above makes T a supertype of SoundProcessingViewModel, so this cast holds.
        @Suppress("UNCHECKED_CAST")
        return SoundProcessingViewModel(
            observeModeState = ObserveSoundProcessingModeStateUseCase(
                settingsRepository = settingsRepository,
                premiumBillingRepository = premiumBillingRepository
            ),
            setSoundLibraryMode = SetSoundLibraryModeSettingUseCase(settingsRepository),
            initialPremiumStatus = premiumBillingRepository.readCachedPremiumStatus()
        ) as T
    }
}
