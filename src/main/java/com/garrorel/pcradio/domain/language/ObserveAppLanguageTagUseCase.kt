/*
 * Exposes the repository's flow of the current app language tag, which may emit null.
 */
package com.garrorel.pcradio.domain.language

import kotlinx.coroutines.flow.Flow

class ObserveAppLanguageTagUseCase(
    private val repository: AppLanguageRepository,
) {
    operator fun invoke(): Flow<String?> {
        return repository.observeAppLanguageTag()
    }
}
