package com.garrorel.pcradio.domain.ads

/**
 * Defaults describe unknown consent: ads not allowed, every format off, all timestamps zero.
 */
data class AdConsentState(
    val status: AdConsentStatus = AdConsentStatus.UNKNOWN,
    val canRequestAds: Boolean = false,
    val isFormAvailable: Boolean = false,
    val isPrivacyOptionsRequired: Boolean = false,
    val lastUpdatedAtMillis: Long = 0L,
    val firstAppLaunchAtMillis: Long = 0L,
    val adsActivationAtMillis: Long = 0L,
    val isAdsGracePeriodElapsed: Boolean = false,
    val isNativeAdsEnabled: Boolean = false,
    val isBannerAdsEnabled: Boolean = false,
    val isReturnAdsEnabled: Boolean = false,
)
