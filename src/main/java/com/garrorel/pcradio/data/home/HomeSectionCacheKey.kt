/*
 * Keys one home section's cache by request, nullable effective country and section name.
 */
package com.garrorel.pcradio.data.home

internal data class HomeSectionCacheKey(
    val request: HomeFeedCacheKey,
    val effectiveCountryId: Int?,
    val section: String,
)
