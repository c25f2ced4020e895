/*
 * Loads station info for a language and rejects non-positive ids with a failed Result before the
 * repository is called.
 */
package com.garrorel.pcradio.domain.station

class GetStationInfoUseCase(
    private val repository: StationInfoRepository,
) {
    suspend operator fun invoke(stationId: Int, language: String): Result<StationInfo> {
        return if (stationId <= 0) {
            Result.failure(IllegalArgumentException("Station id must be positive."))
        } else {
            // The repository's own Result is returned as is, with no runCatching.
            repository.getStationInfo(stationId, language)
        }
    }
}
