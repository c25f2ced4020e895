/*
 * Decides whether the splash screen shows an achievement badge by returning achievementsEnabled
 * unchanged.
 */
package com.garrorel.pcradio.domain.notification;

public final class ResolveSplashAchievementVisibilityUseCase {
    public final boolean shouldShowAchievementBadge(boolean achievementsEnabled) {
        return achievementsEnabled;
    }
}
