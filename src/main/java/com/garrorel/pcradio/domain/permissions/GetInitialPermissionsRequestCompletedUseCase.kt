/*
 * Suspends to read from the prompt repository whether the initial permissions request has
 * completed.
 */
package com.garrorel.pcradio.domain.permissions

class GetInitialPermissionsRequestCompletedUseCase(
    private val repository: PermissionsPromptRepository
) {
    suspend operator fun invoke(): Boolean {
        return repository.isInitialPermissionsRequestCompleted()
    }
}
