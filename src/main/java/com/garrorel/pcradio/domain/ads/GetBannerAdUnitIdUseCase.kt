/*
 * Reads the banner ad unit id from the repository on each call.
 */
package com.garrorel.pcradio.domain.ads

class GetBannerAdUnitIdUseCase(
    private val repository: AdUnitIdsRepository,
) {
    fun execute(): String = repository.bannerAdUnitId
}
