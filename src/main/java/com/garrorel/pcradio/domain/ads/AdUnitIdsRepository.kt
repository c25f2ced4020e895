/*
 * Each placement's unit id is a non-null String. The rewarded id alone is read through a method
 * instead of a property.
 */
package com.garrorel.pcradio.domain.ads

/**
 * Each property is the unit id for one placement, alongside the current provider.
 */
interface AdUnitIdsRepository {
    val currentProvider: AdProviderKind
    val appOpenAdUnitId: String
    val fullscreenBannerAdUnitId: String
    val playerLargeBannerAdUnitId: String
    val bannerAdUnitId: String
    val historyBannerAdUnitId: String
    val carModeBannerAdUnitId: String
    val interstitialAdUnitId: String

    fun getRewardedAdUnitId(): String
}
