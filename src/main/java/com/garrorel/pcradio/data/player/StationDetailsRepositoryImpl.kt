/*
 * Builds a playable station state for a station id. The station is looked up first in the batch
 * station list and then through the details endpoint, where a 404 gives null. Both DTO shapes go
 * through the same factory, with the logo turned into a full URL. If neither lookup finds the id,
 * it is treated as a legacy id, translated once, and the lookups are repeated with the new id.
 */
package com.garrorel.pcradio.data.player

import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.StationDetailsDto
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.domain.player.StationDetailsRepository
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.player.StationPlayerStateFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class StationDetailsRepositoryImpl(
    private val stationRepository: StationRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : StationDetailsRepository {
    override suspend fun getStationPlayerState(
        stationId: Int,
        countryId: Int?
    ): StationPlayerState? {
        // The whole chain runs on ioDispatcher. Legacy resolution happens only when the direct
        // lookup returns null, and there is one retry at most. For example, if id 12 is missing
        // and resolves to 340, then 340 is looked up, and if 340 is also missing the result is
        // null.
        return withContext(ioDispatcher) {
            getStationPlayerStateByCurrentId(
                stationRepository = stationRepository,
                stationId = stationId,
                countryId = countryId
            ) ?: resolveLegacyStationId(stationRepository, stationId)
                ?.let { resolvedStationId ->
                    getStationPlayerStateByCurrentId(
                        stationRepository = stationRepository,
                        stationId = resolvedStationId,
                        countryId = countryId
                    )
                }
        }
    }

    suspend fun getStationPlayerStateByCurrentId(
        stationRepository: StationRepository,
        stationId: Int,
        countryId: Int?
    ): StationPlayerState? {
        val ids = listOf(stationId)
        // A one-element id list goes through the chunked batch call, and only the first returned
        // station is used.
        val stationDto = stationRepository.getStationsByIdsChunked(ids).firstOrNull()
        if (stationDto != null) {
            return stationDto.toPlayerState(countryId)
        }
        // The details endpoint is a fallback used only when the batch call finds nothing, and its
        // non-404 HTTP errors propagate out of getStationPlayerState.
        val details = getStationDetailsOrNull(stationRepository, stationId)
        if (details != null) {
            return details.toPlayerState(countryId)
        }
        return null
    }

    suspend fun resolveLegacyStationId(
        stationRepository: StationRepository,
        stationId: Int
    ): Int? {
        val resolved = stationRepository.resolveLegacyFavoriteStationIds(
            legacyStationIds = listOf(stationId),
            migrationVersion = "legacy-favorites-v1"
        )
        // The mapping entry for this exact id wins, and otherwise the first resolved id is used.
        val resolvedStationId = resolved.resolvedMapping[stationId] ?: resolved.resolvedStationIds.firstOrNull()
        // Non-positive ids and the input id itself are dropped, so a failed lookup is never
        // retried with the same id; for example, 12 mapped to 12 returns null.
        return resolvedStationId?.takeIf { it > 0 && it != stationId }
    }

    // A 404 means the station is unknown; other HTTP errors propagate.
    suspend fun getStationDetailsOrNull(
        stationRepository: StationRepository,
        stationId: Int
    ) = try {
        stationRepository.getStationDetails(stationId)
    } catch (error: HttpException) {
        if (error.code() == 404) {
            null
        } else {
            throw error
        }
    }

    /**
     * The factory's result is nullable, so a station can still map to null here.
     */
    fun StationDetailsDto.toPlayerState(countryId: Int?): StationPlayerState? {
        return StationPlayerStateFactory.create(
            id,
            name,
            resolveLogoUrl(logo_file_name_url),
            stream_url_1,
            stream_url_2,
            stream_url_3,
            stream_bitrate_1,
            stream_bitrate_2,
            stream_bitrate_3,
            "",
            countryId,
        )
    }

    /**
     * This uses the same argument order as the details mapping, so both lookup paths build
     * identical states.
     */
    fun StationDto.toPlayerState(countryId: Int?): StationPlayerState? {
        return StationPlayerStateFactory.create(
            id,
            name,
            resolveLogoUrl(logo_file_name_url),
            stream_url_1,
            stream_url_2,
            stream_url_3,
            stream_bitrate_1,
            stream_bitrate_2,
            stream_bitrate_3,
            "",
            countryId,
        )
    }

    fun resolveLogoUrl(logo: String): String {
        // Values starting with "http", https included, are kept unchanged, and anything else is
        // resolved through NetworkModule.
        if (logo.startsWith("http")) return logo
        return NetworkModule.resolveMediaUrl(logo)
    }

    companion object
}
