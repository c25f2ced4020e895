/*
 * Passes through the repository's default country stream as is, for observers.
 */
package com.garrorel.pcradio.domain.settings

class ObserveDefaultCountryUseCase(
    private val repository: SettingsRepository,
) {
    operator fun invoke() = repository.observeDefaultCountry()
}
