/*
 * Builds player states for a list of station ids on the injected dispatcher. Non-positive ids are
 * removed, the rest are fetched in one chunked call, and each requested id is matched against the
 * fetched stations. Ids with no matching station are left out of the result.
 */
package com.garrorel.pcradio.data.player

import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.player.StationPlayerStateBatchRepository
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.player.StationPlayerStateFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StationPlayerStateBatchRepositoryImpl(
    private val stationRepository: StationRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : StationPlayerStateBatchRepository {
    override suspend fun getStationPlayerStates(
        stationIds: List<Int>,
        countryId: Int?,
    ): List<StationPlayerState> {
        return withContext(ioDispatcher) {
            val validIds = stationIds.filter { it > 0 }
            if (validIds.isEmpty()) return@withContext emptyList()
            val stations = stationRepository.getStationsByIdsChunked(validIds)
            // The loop runs over validIds rather than the fetched list, so output follows request
            // order and keeps duplicates. For example, [5, 0, 3, 5] becomes [5, 3, 5]; if 3 is not
            // fetched, the result holds two states for 5. firstOrNull scans the fetched list once
            // per id.
            validIds.mapNotNull { stationId ->
                val station = stations.firstOrNull { it.id == stationId } ?: return@mapNotNull null
                // Logo values that already start with http are used as they are; all others are
                // resolved through NetworkModule.
                val resolvedLogoUrl = if (station.logo_file_name_url.startsWith("http")) {
                    station.logo_file_name_url
                } else {
                    NetworkModule.resolveMediaUrl(station.logo_file_name_url)
                }
                // Each state starts with an empty track title and takes the caller's countryId,
                // not the station's own country field.
                StationPlayerStateFactory.create(
                    id = station.id,
                    name = station.name,
                    logoUrl = resolvedLogoUrl,
                    streamUrl1 = station.stream_url_1,
                    streamUrl2 = station.stream_url_2,
                    streamUrl3 = station.stream_url_3,
                    streamBitrate1 = station.stream_bitrate_1,
                    streamBitrate2 = station.stream_bitrate_2,
                    streamBitrate3 = station.stream_bitrate_3,
                    currentTrackTitle = "",
                    countryId = countryId,
                )
            }
        }
    }
}
