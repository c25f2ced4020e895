/*
 * Maps a premium refresh result and the cached premium flag to one ads action, then applies it by
 * disabling ads, recomputing availability, or leaving ads untouched.
 */
package com.garrorel.pcradio

import com.garrorel.pcradio.domain.premium.PremiumPurchaseResult

class PremiumStatusRefreshAction(
    private val refreshResult: PremiumPurchaseResult,
    private val isPremiumActive: Boolean,
    private val app: PCRadioApp
) {
    operator fun invoke() {
        when (resolvePremiumStatusRefreshAdsAction(refreshResult, isPremiumActive)) {
            PremiumStatusRefreshAdsAction.DISABLE_ADS -> app.disableAds()
            PremiumStatusRefreshAdsAction.RECOMPUTE_ADS_AVAILABILITY -> app.updateAdsAvailability()
            PremiumStatusRefreshAdsAction.KEEP_CURRENT_ADS_STATE -> Unit
        }
    }
}
