/*
 * Chooses the notification permission action from four flags, as a pure function with no state.
 */
package com.garrorel.pcradio.domain.permissions

class ResolveNotificationPermissionActionUseCase {
    /**
     * No action once notifications are allowed. The permission dialog is asked for while the
     * runtime permission is missing and not blocked; every other case opens the notification
     * settings.
     */
    operator fun invoke(
        requiresRuntimePermission: Boolean,
        hasRuntimePermission: Boolean,
        notificationsEnabled: Boolean,
        permissionBlocked: Boolean,
    ): PermissionAction? = when {
        // Both flags must hold. For example, enabled=true and has=false, with required=true and
        // not blocked, falls through to RequestNotifications.
        notificationsEnabled && hasRuntimePermission -> null
        // A blocked permission, or a device that does not need the runtime permission, goes to
        // settings; for example, required=false and enabled=false gives OpenNotificationSettings.
        requiresRuntimePermission && !hasRuntimePermission && !permissionBlocked -> PermissionAction.RequestNotifications
        else -> PermissionAction.OpenNotificationSettings
    }
}
