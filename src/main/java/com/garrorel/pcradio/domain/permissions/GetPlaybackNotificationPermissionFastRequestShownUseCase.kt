/*
 * Suspends to read from the prompt repository whether the fast playback-notification permission
 * request was shown.
 */
package com.garrorel.pcradio.domain.permissions

class GetPlaybackNotificationPermissionFastRequestShownUseCase(
    private val repository: PermissionsPromptRepository
) {
    suspend operator fun invoke(): Boolean {
        return repository.isPlaybackNotificationPermissionFastRequestShown()
    }
}
