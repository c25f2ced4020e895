/*
 * Pairs an optional country code with an optional IP fingerprint, both null by default.
 */
package com.garrorel.pcradio.data.network

data class AvailabilityCountryContext(
    val countryCode: String? = null,
    val ipFingerprint: String? = null
)
