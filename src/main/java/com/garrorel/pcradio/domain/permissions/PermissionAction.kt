/*
 * Steps the UI carries out to obtain a permission: either a runtime request or a system settings
 * screen. The two notification actions are the ones ResolveNotificationPermissionActionUseCase
 * chooses between; exact alarms and battery optimization each have their own request.
 */
package com.garrorel.pcradio.domain.permissions

/**
 * Permission-related actions. Each variant is stateless and equal to any instance of its own type.
 */
sealed interface PermissionAction {
    /**
     * ResolveNotificationPermissionActionUseCase returns this in every non-null case except a
     * direct runtime request.
     */
    data object OpenNotificationSettings : PermissionAction

    data object RequestExactAlarms : PermissionAction

    data object RequestIgnoreBatteryOptimizations : PermissionAction

    /**
     * ResolveNotificationPermissionActionUseCase returns this only when the runtime permission is
     * needed, missing and not blocked.
     */
    data object RequestNotifications : PermissionAction
}
