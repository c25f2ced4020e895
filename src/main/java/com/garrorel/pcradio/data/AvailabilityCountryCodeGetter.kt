package com.garrorel.pcradio.data

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Callable wrapper for NetworkModule.availabilityCountryCode that reads the property on every
 * invoke.
 */
private class AvailabilityCountryCodeGetter(
    receiver: NetworkModule,
) : FunctionReferenceImpl(0, receiver, NetworkModule::class.java, "getAvailabilityCountryCode", "getAvailabilityCountryCode()Ljava/lang/String;", 0), () -> String? {
    override fun invoke(): String? = (receiver as NetworkModule).availabilityCountryCode
}
