/*
 * A stateless rule that decides whether an app-open ad may show when the app comes to the
 * foreground, using millisecond timestamps passed by the caller. Checks run in order, and failing
 * any one returns false. In order, they require that no app-open ad is already showing, the
 * suppression window and cooldown have passed, a launch ad was recorded at least 60 s ago, there
 * is a quiet gap of at least 30 s, and 180 s have passed since both the last foreground ad and the
 * last app-open ad.
 */
package com.garrorel.pcradio.ui.ads;

import kotlin.collections.CollectionsKt__CollectionsKt;
import kotlin.collections.CollectionsKt___CollectionsKt;

public final class AppOpenAdForegroundPolicy {
    public static final AppOpenAdForegroundPolicy INSTANCE = new AppOpenAdForegroundPolicy();

    public final boolean shouldShowOnForeground(boolean isFirstForegroundAfterProcessStart, Long lastBackgroundedAtMs, long sessionStartedAtMs, Long lastForegroundAdAtMs, boolean isAppOpenAdShowing, Long lastLaunchAdAtMs, Long lastInterstitialAdAtMs, long nowMs, Long appOpenLastShownAtMs, Long appOpenCooldownUntilMs, Long suppressUntilMs) {
        if (isAppOpenAdShowing) {
            return false;
        }
        // Blocks at any time before suppressUntilMs and until 90 s after it. For example,
        // suppressUntil 1,000,000 and now 1,050,000 give 50,000, so the result is false.
        if (suppressUntilMs != null && nowMs - suppressUntilMs.longValue() < 90000) {
            return false;
        }
        if (appOpenCooldownUntilMs != null && nowMs < appOpenCooldownUntilMs.longValue()) {
            return false;
        }
        if (lastLaunchAdAtMs != null) {
            if (nowMs - lastLaunchAdAtMs.longValue() >= 60000) {
                Long backgroundDuration = null;
                if (lastBackgroundedAtMs != null) {
                    // On the first foreground after process start the background timestamp is
                    // dropped, so only an interstitial can supply the quiet gap.
                    if (isFirstForegroundAfterProcessStart) {
                        lastBackgroundedAtMs = null;
                    }
                    if (lastBackgroundedAtMs != null) {
                        backgroundDuration = Long.valueOf(sessionStartedAtMs - lastBackgroundedAtMs.longValue());
                    }
                }
                Long interstitialGap = lastInterstitialAdAtMs != null ? Long.valueOf(nowMs - lastInterstitialAdAtMs.longValue()) : null;
                // The quiet gap is the larger of the known gaps. For example, 40 s in the
                // background and an interstitial 10 s ago give 40 s, which passes the 30 s check.
                // With neither gap known, the method returns false.
                Long quietGap = (Long) CollectionsKt___CollectionsKt.maxOrNull((Iterable) CollectionsKt__CollectionsKt.listOfNotNull(new Long[]{backgroundDuration, interstitialGap}));
                if (quietGap != null) {
                    if (quietGap.longValue() < 30000) {
                        return false;
                    }
                    // Foreground-ad spacing is measured from session start, while app-open spacing
                    // is measured from now.
                    if (lastForegroundAdAtMs == null || sessionStartedAtMs - lastForegroundAdAtMs.longValue() >= 180000) {
                        return appOpenLastShownAtMs == null || nowMs - appOpenLastShownAtMs.longValue() >= 180000;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }
}
