/*
 * Bundles per-session counters with the times since the last interstitial and app-open ads were
 * shown.
 */
package com.garrorel.pcradio.domain.ads

data class InterstitialEligibilitySnapshot(
    val browseRouteTransitionsInSession: Int,
    val stationPlayStartsInSession: Int,
    val hasPlayback60SecondsInSession: Boolean,
    val millisSinceLastInterstitialShown: Long?,
    val millisSinceLastAppOpenShown: Long?,
)
