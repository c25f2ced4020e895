/*
 * Exposes the repository's personalized-retention flag as a Flow of Booleans, passing each
 * emission through unchanged.
 */
package com.garrorel.pcradio.domain.settings

import kotlinx.coroutines.flow.Flow

class ObserveRetentionPersonalizedSettingUseCase(
    private val repository: SettingsRepository
) {
    operator fun invoke(): Flow<Boolean> = repository.observeRetentionPersonalizedEnabled()
}
