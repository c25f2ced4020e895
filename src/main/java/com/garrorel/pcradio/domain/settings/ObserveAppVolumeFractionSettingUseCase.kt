/*
 * Streams the app volume fraction from the repository and drops consecutive equal values, so
 * collectors see only changes.
 */
package com.garrorel.pcradio.domain.settings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

class ObserveAppVolumeFractionSettingUseCase(
    private val repository: SettingsRepository,
) {
    operator fun invoke(): Flow<Float> {
        return repository.observeAppVolumeFraction().distinctUntilChanged()
    }
}
