/*
 * Passes a geo-driven ad rebuild straight to recreateAdsForProvider, unchanged.
 */
package com.garrorel.pcradio

import com.garrorel.pcradio.domain.ads.AdProviderKind

internal fun PCRadioApp.recreateAdsAfterGeoRefresh(
    resolvedProvider: AdProviderKind,
    reason: String,
) {
    recreateAdsForProvider(resolvedProvider, reason)
}
