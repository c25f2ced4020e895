/*
 * Adapts the network module's country code update into a plain two-argument function value that
 * forwards both arguments unchanged.
 */
package com.garrorel.pcradio.data

/**
 * Two-argument function wrapper for NetworkModule.updateAvailabilityCountryCode.
 */
private class AvailabilityCountryCodeUpdater(
    private val receiver: NetworkModule,
) : (String, String?) -> Unit {
    override fun invoke(
        p1: String,
        p2: String?,
    ) = (receiver as NetworkModule).updateAvailabilityCountryCode(p1, p2)
}
