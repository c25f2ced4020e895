package com.garrorel.pcradio.data

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Two-argument function wrapper for NetworkModule.updateAvailabilityCountryCode; the arity and the
 * signature string must match that method.
 */
private class AvailabilityCountryCodeUpdater(
    receiver: NetworkModule,
) : FunctionReferenceImpl(
    2,
    receiver,
    NetworkModule::class.java,
    "updateAvailabilityCountryCode",
    "updateAvailabilityCountryCode(Ljava/lang/String;Ljava/lang/String;)V",
    0,
), (String, String?) -> Unit {
    override fun invoke(
        p1: String,
        p2: String?,
    ) = (receiver as NetworkModule).updateAvailabilityCountryCode(p1, p2)
}
