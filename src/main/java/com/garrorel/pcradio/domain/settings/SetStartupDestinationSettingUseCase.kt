/*
 * Saves the startup destination first, then clears any saved session navigation state.
 */
package com.garrorel.pcradio.domain.settings

import com.garrorel.pcradio.domain.session.SessionNavigationStateRepository

class SetStartupDestinationSettingUseCase(
    private val repository: SettingsRepository,
    private val sessionNavigationStateRepository: SessionNavigationStateRepository?
) {
    suspend operator fun invoke(destination: StartupDestination) {
        repository.setStartupDestination(destination)
        // With no session repository supplied, only the setting is saved and nothing is cleared.
        sessionNavigationStateRepository?.clear()
    }
}
