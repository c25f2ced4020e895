package com.garrorel.pcradio.domain.ads;

/**
 * Supplies the current ad provider and one ad unit id string per ad placement, all through
 * synchronous getters.
 */
public interface AdUnitIdsRepository {
    public AdProviderKind getCurrentProvider();
    public String getAppOpenAdUnitId();
    public String getFullscreenBannerAdUnitId();
    public String getPlayerLargeBannerAdUnitId();
    public String getBannerAdUnitId();
    public String getHistoryBannerAdUnitId();
    public String getCarModeBannerAdUnitId();
    public String getInterstitialAdUnitId();
}
