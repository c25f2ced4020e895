/*
 * Suspends while the prompt repository stores the given completed flag for the initial permissions
 * request.
 */
package com.garrorel.pcradio.domain.permissions

class SetInitialPermissionsRequestCompletedUseCase(
    private val repository: PermissionsPromptRepository
) {
    suspend operator fun invoke(completed: Boolean) {
        repository.setInitialPermissionsRequestCompleted(completed)
    }
}
