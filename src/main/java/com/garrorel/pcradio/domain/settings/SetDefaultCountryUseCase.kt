/*
 * Saves the default country when it is usable, otherwise clears the stored one, and returns which
 * happened.
 */
package com.garrorel.pcradio.domain.settings

class SetDefaultCountryUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(country: DefaultCountry): Boolean {
        // An id of zero or less, or a blank name, clears it and returns false.
        return if (country.id > 0 && country.name.isNotBlank()) {
            repository.setDefaultCountry(country)
            true
        } else {
            repository.clearDefaultCountry()
            false
        }
    }
}
