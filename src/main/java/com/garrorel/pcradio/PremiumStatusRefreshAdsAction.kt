/*
 * Lists three ad-stack outcomes of a premium status refresh: disable, recompute or keep.
 */
package com.garrorel.pcradio

enum class PremiumStatusRefreshAdsAction {
    DISABLE_ADS,
    RECOMPUTE_ADS_AVAILABILITY,
    KEEP_CURRENT_ADS_STATE,
}
