/*
 * Pure boolean rules that decide when to queue or show notification and battery-optimization
 * prompts, depending on whether the app is in the foreground or background.
 */
package com.garrorel.pcradio.player;

public abstract class RadioPlaybackPermissionPromptPolicyKt {
    public static final boolean shouldQueueNotificationPromptOnBackground(boolean isAppInBackground, boolean isNotificationPermissionGranted, boolean shouldPromptNotificationPermission) {
        // All three conditions must hold. For example, background, not granted and a prompt wanted
        // gives true; once permission is granted the result turns false.
        return isAppInBackground && !isNotificationPermissionGranted && shouldPromptNotificationPermission;
    }

    public static final boolean shouldShowPendingBatteryOptimizationPromptInForeground(boolean isAppInForeground, boolean isBatteryOptimizationPrompted, boolean isIgnoringBatteryOptimizations, boolean shouldPromptBatteryOptimization) {
        // The prompt must already have been marked as prompted, and optimizations must not be
        // ignored yet; any false input gives false.
        return isAppInForeground && isBatteryOptimizationPrompted && !isIgnoringBatteryOptimizations && shouldPromptBatteryOptimization;
    }

    public static final boolean shouldShowPendingNotificationPromptInForeground(boolean isAppInForeground, boolean isNotificationPermissionPrompted, boolean isNotificationPermissionGranted, boolean shouldPromptNotificationPermission) {
        // Matches the battery rule above for notifications: in the foreground, already prompted,
        // not granted and still wanted.
        return isAppInForeground && isNotificationPermissionPrompted && !isNotificationPermissionGranted && shouldPromptNotificationPermission;
    }

    public static final boolean shouldWatchBatteryOptimizationInBackground(boolean isAppInForeground, boolean isBatteryOptimizationPrompted, boolean isIgnoringBatteryOptimizations, boolean shouldPromptBatteryOptimization) {
        // Same conditions as the foreground battery rule, except that the app must not be in the
        // foreground.
        return !isAppInForeground && isBatteryOptimizationPrompted && !isIgnoringBatteryOptimizations && shouldPromptBatteryOptimization;
    }
}
