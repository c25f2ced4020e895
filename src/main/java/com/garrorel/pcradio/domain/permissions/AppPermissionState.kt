/*
 * Pairs one permission type with its granted flag and an optional action.
 */
package com.garrorel.pcradio.domain.permissions

data class AppPermissionState(
    val type: AppPermissionType,
    val isGranted: Boolean,
    val action: PermissionAction?
)
