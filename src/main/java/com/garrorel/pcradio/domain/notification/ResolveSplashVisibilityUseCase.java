/*
 * Decides from two flags whether to show the splash screen.
 */
package com.garrorel.pcradio.domain.notification;

public final class ResolveSplashVisibilityUseCase {
    public final boolean shouldShowSplash(boolean isSplashShowed, boolean notificationOpen) {
        // An open notification suppresses the splash, even if it was never shown before.
        if (notificationOpen) {
            return false;
        }
        return !isSplashShowed;
    }
}
