package com.garrorel.pcradio.ui.ads;

import kotlin.coroutines.Continuation;

/**
 * UI-layer contract for showing a rewarded ad.
 */
public interface RewardedAdFreeAccessAdController {
    /**
     * Kotlin suspend function seen from Java. The result arrives through the continuation.
     */
    Object showRewardedAd(Continuation $completion);

    void disable();
}
