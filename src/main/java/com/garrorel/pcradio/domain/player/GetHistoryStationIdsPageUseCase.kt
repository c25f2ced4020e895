/*
 * Fetches a page of history station ids, returning an empty list for negative offset or
 * nonpositive limit.
 */
package com.garrorel.pcradio.domain.player

class GetHistoryStationIdsPageUseCase(
    private val stationHistoryPagingRepository: StationHistoryPagingRepository
) {
    suspend operator fun invoke(offset: Int, limit: Int): List<Int> {
        if (offset < 0 || limit <= 0) return emptyList()
        return stationHistoryPagingRepository.getStationIds(offset, limit)
    }
}
