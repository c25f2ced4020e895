/*
 * Exposes the network module's availability country code as a no-argument function.
 */
package com.garrorel.pcradio.data

private class AvailabilityCountryCodeGetter(
    private val receiver: NetworkModule,
) : () -> String? {
    override fun invoke(): String? = (receiver as NetworkModule).availabilityCountryCode
}
