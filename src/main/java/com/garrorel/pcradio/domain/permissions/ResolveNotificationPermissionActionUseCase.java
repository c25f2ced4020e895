package com.garrorel.pcradio.domain.permissions;

import org.jetbrains.annotations.Nullable;

public final class ResolveNotificationPermissionActionUseCase {
    @Nullable
    public final PermissionAction invoke(boolean hasPermission, boolean isPermissionBlocked, boolean wasRequestAttempted, boolean shouldShowRequestRationale) {
        // Without permission, or when blocked, settings are offered only if no request was
        // attempted; otherwise the result is null.
        if (!hasPermission) {
            return wasRequestAttempted ? null : PermissionAction.OpenNotificationSettings.INSTANCE;
        }
        if (isPermissionBlocked) {
            return wasRequestAttempted ? null : PermissionAction.OpenNotificationSettings.INSTANCE;
        }
        // A rationale case also leads to settings rather than a direct request.
        return shouldShowRequestRationale ? PermissionAction.OpenNotificationSettings.INSTANCE : PermissionAction.RequestNotifications.INSTANCE;
    }
}
