/*
 * Picks the country for recommendations via two injected loaders: detection when none is set in
 * settings, which may yield null, else a localized reload of the chosen country.
 */
package com.garrorel.pcradio.domain.settings

class ResolveRecommendationCountryUseCase(
    private val loadManualCountry: suspend (countryId: Int, languageCode: String?) -> DefaultCountry,
    private val loadDetectedCountry: suspend (languageCode: String?) -> DefaultCountry?
) {
    suspend operator fun invoke(
        settingsCountry: DefaultCountry?,
        languageCode: String?
    ): DefaultCountry? = when {
        settingsCountry == null -> loadDetectedCountry(languageCode)
        else -> {
            val localizedSettingsCountry = loadManualCountry(settingsCountry.id, languageCode)
            // Only name and flagUrl change; a null localized flagUrl keeps the stored flag.
            settingsCountry.copy(
                name = localizedSettingsCountry.name,
                flagUrl = localizedSettingsCountry.flagUrl ?: settingsCountry.flagUrl
            )
        }
    }
}
