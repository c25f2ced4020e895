/*
 * Suspends while the prompt repository stores whether the notification permission is blocked, true
 * or false.
 */
package com.garrorel.pcradio.domain.permissions

class SetNotificationPermissionBlockedUseCase(
    private val repository: PermissionsPromptRepository
) {
    suspend operator fun invoke(blocked: Boolean) {
        repository.setNotificationPermissionBlocked(blocked)
    }
}
