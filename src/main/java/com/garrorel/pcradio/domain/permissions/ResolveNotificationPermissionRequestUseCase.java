/*
 * Decides when to request the notification permission. shouldRequest is the base rule, and the
 * other two methods reuse it.
 */
package com.garrorel.pcradio.domain.permissions;

public final class ResolveNotificationPermissionRequestUseCase {
    public final boolean shouldRequest(boolean canRequestRuntimePermission, boolean shouldRequestPermission, boolean hasBeenRequested) {
        // True only if a runtime request is possible, one is wanted, and none has been made yet.
        return canRequestRuntimePermission && shouldRequestPermission && !hasBeenRequested;
    }

    public final boolean shouldForceForeground(boolean canRequestRuntimePermission, boolean shouldRequestPermission, boolean hasBeenRequested) {
        // Returns the same result as shouldRequest, so foreground is forced exactly when a request
        // would be made.
        return shouldRequest(canRequestRuntimePermission, shouldRequestPermission, hasBeenRequested);
    }

    public final boolean shouldRequestImmediatelyOnPlaybackStart(boolean canRequestRuntimePermission, boolean shouldRequestPermission, boolean hasBeenRequested, boolean isInitialPermissionsRequestCompleted, boolean isPlaybackNotificationPermissionFastRequestShown) {
        // Either completed flag vetoes the request. For example, true, true, false gives true when
        // both flags are false, but false once either flag is set.
        return (isInitialPermissionsRequestCompleted || isPlaybackNotificationPermissionFastRequestShown) ? false : shouldRequest(canRequestRuntimePermission, shouldRequestPermission, hasBeenRequested);
    }
}
