package com.garrorel.pcradio.ui.ads

/**
 * An exact, case-sensitive match on two reasons; any other reason returns false.
 */
internal fun String.blocksReturnAdsAfterFullscreenAd(): Boolean {
    return this == "interstitial_shown" || this == "rewarded_shown"
}
