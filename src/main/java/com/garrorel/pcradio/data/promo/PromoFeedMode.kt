/*
 * Two feed modes plus a pure mapping from one build flag, so the chosen feed depends on nothing
 * but that flag.
 */
package com.garrorel.pcradio.data.promo

/** Which promo feed is read: the published one or the test one. */
enum class PromoFeedMode {
    PRODUCTION,
    TEST,
}

/**
 * Debug builds always get the TEST feed, and all others get PRODUCTION.
 */
fun resolvePromoFeedMode(isDebugBuild: Boolean): PromoFeedMode =
    if (isDebugBuild) PromoFeedMode.TEST else PromoFeedMode.PRODUCTION
