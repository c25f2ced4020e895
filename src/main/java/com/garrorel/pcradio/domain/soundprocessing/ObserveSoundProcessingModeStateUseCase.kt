/*
 * Emits the resolved sound mode state whenever the stored mode or the premium status changes.
 * combine waits until both Flows have emitted once, then resolves each pair. distinctUntilChanged
 * drops a state equal to the last one, such as a repeated premium status with the mode unchanged.
 */
package com.garrorel.pcradio.domain.soundprocessing

import com.garrorel.pcradio.domain.premium.PremiumBillingRepository
import com.garrorel.pcradio.domain.settings.SettingsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

class ObserveSoundProcessingModeStateUseCase(
    private val settingsRepository: SettingsRepository,
    private val premiumBillingRepository: PremiumBillingRepository,
    private val resolveModeState: ResolveSoundProcessingModeStateUseCase = ResolveSoundProcessingModeStateUseCase(),
) {
    operator fun invoke(): Flow<SoundProcessingModeState> =
        combine(
            settingsRepository.observeSoundLibraryMode(),
            premiumBillingRepository.observePremiumStatus(),
        ) { mode, isPremium -> resolveModeState(mode, isPremium) }
            .distinctUntilChanged()
}
