/*
 * Pairs a country abbreviation with the time it was last checked.
 */
package com.garrorel.pcradio.data.ads

data class CachedAdIpCountry(
    val abbr: String,
    val lastCheckAt: Long,
)
