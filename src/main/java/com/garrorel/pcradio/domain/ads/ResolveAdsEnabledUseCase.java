/*
 * Holds the single check that answers whether ads are enabled.
 */
package com.garrorel.pcradio.domain.ads;

public final class ResolveAdsEnabledUseCase {

    public final boolean execute(boolean isPremium, boolean consentAllowsAds, AdProviderKind provider) {
        return false;
    }
}
