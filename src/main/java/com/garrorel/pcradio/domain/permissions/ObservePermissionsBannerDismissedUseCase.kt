/*
 * Returns the prompt repository's Flow of the permissions-banner dismissed flag, without mapping
 * or collecting it.
 */
package com.garrorel.pcradio.domain.permissions

import kotlinx.coroutines.flow.Flow

class ObservePermissionsBannerDismissedUseCase(
    private val repository: PermissionsPromptRepository
) {
    operator fun invoke(): Flow<Boolean> {
        return repository.observePermissionsBannerDismissed()
    }
}
