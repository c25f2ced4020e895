/*
 * Fetches station details and wraps the outcome in a Result.
 */
package com.garrorel.pcradio.domain.station

/**
 * Looks a station up by its id, in the given language.
 */
interface StationInfoRepository {
    suspend fun getStationInfo(stationId: Int, language: String): Result<StationInfo>
}
