package com.garrorel.pcradio.domain.ads

/**
 * Defaults describe unknown consent: ads not allowed or available, all timestamps zero.
 */
data class AdConsentState(
    val status: AdConsentStatus = AdConsentStatus.UNKNOWN,
    val canRequestAds: Boolean = false,
    val isFormAvailable: Boolean = false,
    val isPrivacyOptionsRequired: Boolean = false,
    val lastUpdatedAtMillis: Long = 0L,
    val installedAtMillis: Long = 0L,
    val firstAppLaunchAtMillis: Long = 0L,
    val isAdsAvailableSinceInstall: Boolean = false,
    val isAfterConsentFormDismissed: Boolean = false,
    val isAdsAvailableNow: Boolean = false,
    val consentDecided: Boolean = false,
)
