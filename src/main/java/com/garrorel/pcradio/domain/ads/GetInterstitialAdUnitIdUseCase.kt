/*
 * Reads the interstitial ad unit id from the repository on each call.
 */
package com.garrorel.pcradio.domain.ads

class GetInterstitialAdUnitIdUseCase(
    private val repository: AdUnitIdsRepository,
) {
    fun execute(): String = repository.interstitialAdUnitId
}
