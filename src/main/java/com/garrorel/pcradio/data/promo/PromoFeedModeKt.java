/*
 * Picks the TEST promo feed mode for debug builds, PRODUCTION otherwise.
 */
package com.garrorel.pcradio.data.promo;

public abstract class PromoFeedModeKt {
    public static final PromoFeedMode resolvePromoFeedMode(boolean isDebugBuild) {
        return isDebugBuild ? PromoFeedMode.TEST : PromoFeedMode.PRODUCTION;
    }
}
