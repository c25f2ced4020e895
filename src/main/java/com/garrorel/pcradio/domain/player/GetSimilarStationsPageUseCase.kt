/*
 * Fetches a page of stations similar to a given one, handing offset to the repository as a page
 * number and limit as the page size.
 */
package com.garrorel.pcradio.domain.player

class GetSimilarStationsPageUseCase(
    private val similarStationsRepository: SimilarStationsRepository
) {
    suspend operator fun invoke(
        stationId: Int,
        country: String?,
        offset: Int,
        limit: Int
    ): SimilarStationsPage {
        // Any non-positive id, offset or limit yields an empty page with total zero; offset 0 is
        // rejected too.
        if (stationId <= 0 || offset <= 0 || limit <= 0) {
            return SimilarStationsPage(
                stations = emptyList(),
                totalCount = 0
            )
        }
        return similarStationsRepository.getSimilarStationsPage(
            stationId = stationId,
            countryContext = country,
            page = offset,
            pageSize = limit
        )
    }
}
