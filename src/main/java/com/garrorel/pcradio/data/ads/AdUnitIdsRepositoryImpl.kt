/*
 * Resolves the ad unit id string for each ad placement by asking AdGeoRepository for the current
 * provider on every read, then picking the AdMob set, the Yandex set or a set of empty ids.
 * Nothing is cached here, so a provider change in AdGeoRepository shows up on the next property
 * access without rebuilding this object.
 */
package com.garrorel.pcradio.data.ads

import com.garrorel.pcradio.domain.ads.AdProviderKind
import com.garrorel.pcradio.domain.ads.AdUnitIdsRepository

class AdUnitIdsRepositoryImpl(
    private val adGeoRepository: AdGeoRepository,
) : AdUnitIdsRepository {
    /**
     * Fixed AdMob strings, with a distinct one for every placement.
     */
    private val adMobIds = ProviderScopedAdUnitIds(
        appOpenId = "ADMOB_APP_OPEN_AD_UNIT_ID",
        interstitialId = "ADMOB_INTERSTITIAL_AD_UNIT_ID",
        rewardedId = "ADMOB_REWARDED_AD_UNIT_ID",
        nativeId = "ADMOB_NATIVE_AD_UNIT_ID",
        bannerId = "ADMOB_BANNER_AD_UNIT_ID",
        carModeBannerId = "ADMOB_CAR_MODE_BANNER_AD_UNIT_ID",
        fullscreenBannerId = "ADMOB_FULLSCREEN_BANNER_AD_UNIT_ID",
        playerLargeBannerId = "ADMOB_PLAYER_LARGE_BANNER_AD_UNIT_ID",
        historyBannerId = "ADMOB_HISTORY_BANNER_AD_UNIT_ID",
    )
    /**
     * For Yandex, the car-mode, fullscreen and player-large banners all resolve to the same shared
     * id string.
     */
    private val yandexIds = ProviderScopedAdUnitIds(
        appOpenId = "YANDEX_APP_OPEN_AD_UNIT_ID",
        interstitialId = "YANDEX_INTERSTITIAL_AD_UNIT_ID",
        rewardedId = "YANDEX_REWARDED_AD_UNIT_ID",
        nativeId = "YANDEX_NATIVE_AD_UNIT_ID",
        bannerId = "YANDEX_BANNER_AD_UNIT_ID",
        carModeBannerId = "YANDEX_SHARED_BANNER_AD_UNIT_ID",
        fullscreenBannerId = "YANDEX_SHARED_BANNER_AD_UNIT_ID",
        playerLargeBannerId = "YANDEX_SHARED_BANNER_AD_UNIT_ID",
        historyBannerId = "YANDEX_HISTORY_BANNER_AD_UNIT_ID",
    )

    /**
     * Delegates on each read rather than storing the provider, so every id getter below follows
     * the latest geo decision.
     */
    override val currentProvider: AdProviderKind
        get() = adGeoRepository.currentProvider()

    override val appOpenAdUnitId: String
        get() = currentIds().appOpenId

    override val interstitialAdUnitId: String
        get() = currentIds().interstitialId

    override val bannerAdUnitId: String
        get() = currentIds().bannerId

    override val carModeBannerAdUnitId: String
        get() = currentIds().carModeBannerId

    override val fullscreenBannerAdUnitId: String
        get() = currentIds().fullscreenBannerId

    override val playerLargeBannerAdUnitId: String
        get() = currentIds().playerLargeBannerId

    override val historyBannerAdUnitId: String
        get() = currentIds().historyBannerId

    override fun getRewardedAdUnitId(): String = currentIds().rewardedId

    /**
     * Public, so callers can also reach nativeId, which has no property of its own here. Each call
     * re-reads currentProvider, so two calls can return different sets if the provider changes
     * between them.
     */
    fun currentIds(): ProviderScopedAdUnitIds = selectProviderScopedAdUnitIds(
        providerKind = currentProvider,
        adMob = adMobIds,
        yandex = yandexIds,
    )
}
