package com.garrorel.pcradio.domain.permissions;

import org.jetbrains.annotations.Nullable;

public final class ResolveNotificationPermissionActionUseCase {
    @Nullable
    public final PermissionAction invoke(boolean hasPermission, boolean isPermissionBlocked, boolean wasRequestAttempted, boolean shouldShowRequestRationale) {
        // With permission and not blocked, nothing is needed. Without permission, not blocked and
        // no earlier request, ask directly. When blocked, settings are offered only if no request
        // was attempted; otherwise the result is null.
        if (hasPermission && !isPermissionBlocked) {
            return null;
        }
        if (!hasPermission && !isPermissionBlocked && !wasRequestAttempted) {
            return PermissionAction.RequestNotifications.INSTANCE;
        }
        if (isPermissionBlocked) {
            return wasRequestAttempted ? null : PermissionAction.OpenNotificationSettings.INSTANCE;
        }
        // A rationale case also leads to settings rather than a direct request.
        return shouldShowRequestRationale ? PermissionAction.OpenNotificationSettings.INSTANCE : PermissionAction.RequestNotifications.INSTANCE;
    }
}
