/*
 * Passes through the repository's user-country retention flag as a Boolean Flow, unchanged.
 */
package com.garrorel.pcradio.domain.settings

import kotlinx.coroutines.flow.Flow

class ObserveRetentionUserCountrySettingUseCase(
    private val repository: SettingsRepository
) {
    operator fun invoke(): Flow<Boolean> = repository.observeRetentionUserCountryEnabled()
}
