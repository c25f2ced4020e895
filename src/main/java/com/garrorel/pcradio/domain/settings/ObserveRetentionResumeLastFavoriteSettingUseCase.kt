/*
 * Passes through the repository's resume-last-favorite retention flag as a Boolean Flow,
 * unchanged.
 */
package com.garrorel.pcradio.domain.settings

import kotlinx.coroutines.flow.Flow

class ObserveRetentionResumeLastFavoriteSettingUseCase(
    private val repository: SettingsRepository
) {
    operator fun invoke(): Flow<Boolean> = repository.observeRetentionResumeLastFavoriteEnabled()
}
