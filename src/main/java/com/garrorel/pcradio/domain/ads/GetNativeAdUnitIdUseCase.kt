/*
 * Supplies the native ad unit id from execute as a fixed constant.
 */
package com.garrorel.pcradio.domain.ads

class GetNativeAdUnitIdUseCase(
    private val repository: AdUnitIdsRepository,
) {
    fun execute(): String = ""

    companion object
}
