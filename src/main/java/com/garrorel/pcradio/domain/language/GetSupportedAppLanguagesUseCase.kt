/*
 * Fetches the supported language tags from the repository, returning them unchanged.
 */
package com.garrorel.pcradio.domain.language

class GetSupportedAppLanguagesUseCase(
    private val repository: AppLanguageRepository,
) {
    suspend operator fun invoke(): List<String> {
        return repository.getSupportedLanguageTags()
    }
}
