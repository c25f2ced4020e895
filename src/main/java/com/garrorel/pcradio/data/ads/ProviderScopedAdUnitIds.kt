/*
 * Groups one provider's ad unit id strings by placement and selects the group that matches a
 * provider kind. The last three ids default to empty strings, so a group built without them has
 * empty ids for those placements.
 */
package com.garrorel.pcradio.data.ads

import com.garrorel.pcradio.domain.ads.AdProviderKind

data class ProviderScopedAdUnitIds(
    val appOpenId: String,
    val interstitialId: String,
    val rewardedId: String,
    val nativeId: String,
    val bannerId: String,
    val carModeBannerId: String,
    val fullscreenBannerId: String = "",
    val playerLargeBannerId: String = "",
    val historyBannerId: String = "",
)

/**
 * Has no else branch, so this when expression must name every AdProviderKind value. A new value
 * will not compile until it gets a branch here.
 */
fun selectProviderScopedAdUnitIds(
    providerKind: AdProviderKind,
    adMob: ProviderScopedAdUnitIds,
    yandex: ProviderScopedAdUnitIds,
): ProviderScopedAdUnitIds = when (providerKind) {
    AdProviderKind.ADMOB -> adMob
    AdProviderKind.YANDEX -> yandex
    // No provider resolved yet: every ad unit id is empty.
    AdProviderKind.UNRESOLVED -> ProviderScopedAdUnitIds(
        appOpenId = "",
        interstitialId = "",
        rewardedId = "",
        nativeId = "",
        bannerId = "",
        carModeBannerId = "",
    )
}
