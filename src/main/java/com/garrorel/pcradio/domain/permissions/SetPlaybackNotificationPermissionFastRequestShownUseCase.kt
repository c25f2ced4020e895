/*
 * Suspends while the prompt repository stores whether the fast playback-notification permission
 * request was shown.
 */
package com.garrorel.pcradio.domain.permissions

class SetPlaybackNotificationPermissionFastRequestShownUseCase(
    private val repository: PermissionsPromptRepository
) {
    suspend operator fun invoke(shown: Boolean) {
        repository.setPlaybackNotificationPermissionFastRequestShown(shown)
    }
}
