/*
 * Pages through the stations similar to one station, with an optional country context.
 */
package com.garrorel.pcradio.domain.player

interface SimilarStationsRepository {
    suspend fun getSimilarStationsPage(
        stationId: Int,
        countryContext: String?,
        page: Int,
        pageSize: Int,
    ): SimilarStationsPage
}
