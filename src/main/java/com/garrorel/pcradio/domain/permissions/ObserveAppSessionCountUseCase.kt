/*
 * Returns the prompt repository's app session count Flow directly, without mapping or collecting
 * it.
 */
package com.garrorel.pcradio.domain.permissions

import kotlinx.coroutines.flow.Flow

class ObserveAppSessionCountUseCase(
    private val repository: PermissionsPromptRepository
) {
    operator fun invoke(): Flow<Int> {
        return repository.observeAppSessionCount()
    }
}
