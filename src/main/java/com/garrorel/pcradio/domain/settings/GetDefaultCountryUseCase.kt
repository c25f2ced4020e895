/*
 * Returns the repository's default country, or null when the repository has none.
 */
package com.garrorel.pcradio.domain.settings

class GetDefaultCountryUseCase(
    private val repository: SettingsRepository,
) {
    suspend operator fun invoke(): DefaultCountry? = repository.getDefaultCountry()
}
