/*
 * Clears the saved default country by delegating to the settings repository.
 */
package com.garrorel.pcradio.domain.settings

class ClearDefaultCountryUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke() {
        repository.clearDefaultCountry()
    }
}
