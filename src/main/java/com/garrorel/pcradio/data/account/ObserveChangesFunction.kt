package com.garrorel.pcradio.data.account

/**
 * Star-projected parameters accept any three lists; the body is empty and returns Unit.
 */
internal class ObserveChangesFunction {
    // Serves only as a change signal; the combined values are ignored.
    suspend operator fun invoke(
        first: List<*>,
        second: List<*>,
        third: List<*>,
    ) {
    }
}
