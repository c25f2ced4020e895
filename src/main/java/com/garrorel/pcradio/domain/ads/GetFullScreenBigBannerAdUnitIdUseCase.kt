/*
 * Returns the repository's playerLargeBannerAdUnitId, read anew on each execute call.
 */
package com.garrorel.pcradio.domain.ads

class GetFullScreenBigBannerAdUnitIdUseCase(
    private val repository: AdUnitIdsRepository,
) {
    fun execute(): String {
        return repository.playerLargeBannerAdUnitId
    }
}
