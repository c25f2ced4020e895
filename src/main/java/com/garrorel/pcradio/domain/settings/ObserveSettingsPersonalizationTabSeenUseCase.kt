/*
 * Relays the repository's Flow telling whether the personalization settings tab was seen,
 * untouched.
 */
package com.garrorel.pcradio.domain.settings

import kotlinx.coroutines.flow.Flow

class ObserveSettingsPersonalizationTabSeenUseCase(
    private val repository: SettingsRepository
) {
    operator fun invoke(): Flow<Boolean> = repository.observeSettingsPersonalizationTabSeen()
}
