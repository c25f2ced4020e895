/*
 * Hands a chosen language tag, or null, to the repository to store.
 */
package com.garrorel.pcradio.domain.language

class SetAppLanguageTagUseCase(
    private val repository: AppLanguageRepository,
) {
    suspend operator fun invoke(languageTag: String?) {
        repository.setAppLanguageTag(languageTag)
    }
}
