/*
 * Suspends while the prompt repository increments its stored app session count.
 */
package com.garrorel.pcradio.domain.permissions

class IncrementAppSessionCountUseCase(
    private val repository: PermissionsPromptRepository
) {
    suspend operator fun invoke() {
        repository.incrementAppSessionCount()
    }
}
