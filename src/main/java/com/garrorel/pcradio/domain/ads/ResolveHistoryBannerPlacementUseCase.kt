/*
 * Returns list position 2 for a history banner only when ads are enabled, ads can be requested,
 * and there are at least four items, and null otherwise.
 */
package com.garrorel.pcradio.domain.ads

class ResolveHistoryBannerPlacementUseCase {
    operator fun invoke(
        isAdsEnabledForPlacement: Boolean,
        canRequestAds: Boolean,
        historyItemCount: Int
    ): Int? = if (
        isAdsEnabledForPlacement &&
        canRequestAds &&
        historyItemCount >= 4
    ) {
        2
    } else {
        null
    }
}
