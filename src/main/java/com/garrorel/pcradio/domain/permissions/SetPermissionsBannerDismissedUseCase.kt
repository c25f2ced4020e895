/*
 * Keeps a prompt repository but declares no methods or other members.
 */
package com.garrorel.pcradio.domain.permissions

class SetPermissionsBannerDismissedUseCase(
    private val repository: PermissionsPromptRepository
)
