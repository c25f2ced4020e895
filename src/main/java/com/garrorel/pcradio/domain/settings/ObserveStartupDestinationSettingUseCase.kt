/*
 * Relays the stored StartupDestination Flow from the repository; it applies no retention rules to
 * it.
 */
package com.garrorel.pcradio.domain.settings

import kotlinx.coroutines.flow.Flow

class ObserveStartupDestinationSettingUseCase(
    private val repository: SettingsRepository
) {
    operator fun invoke(): Flow<StartupDestination> = repository.observeStartupDestination()
}
