/*
 * Loads one carousel page from the station repository's smart-rating stations, using the for_you
 * sort mode and a fixed page size of 40, and turns each returned station into a player state.
 */
package com.garrorel.pcradio.data.player

import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.player.PlayerCarouselPage
import com.garrorel.pcradio.domain.player.PlayerCarouselRepository
import com.garrorel.pcradio.player.StationPlayerStateFactory

class PlayerCarouselRepositoryImpl(
    private val repository: StationRepository
) : PlayerCarouselRepository {
    override suspend fun loadPage(
        query: String?,
        cursor: String?,
        pageNumber: Int
    ): PlayerCarouselPage {
        // The cursor is not used. Only the query and page number vary, and every other filter is
        // passed as null.
        val page = repository.getSmartRatingStations(
            query,
            genreIds = null,
            countryIds = null,
            languageIds = null,
            tagIds = null,
            excludeIds = null,
            name = null,
            sortBy = DISCOVERY_MODE_FOR_YOU,
            limit = STABLE_STATION_PAGE_SIZE,
            pageNumber = pageNumber,
            languageTag = null,
        )
        // Stations for which the factory returns null are dropped, so a page may hold fewer than
        // 40 states.
        val states = page.stations.mapNotNull { dto ->
            StationPlayerStateFactory.create(
                id = dto.id,
                name = dto.name,
                logoUrl = NetworkModule.resolveMediaUrl(dto.logo_file_name_url),
                streamUrl1 = dto.stream_url_1,
                streamUrl2 = dto.stream_url_2,
                streamUrl3 = dto.stream_url_3,
                streamBitrate1 = dto.stream_bitrate_1,
                streamBitrate2 = dto.stream_bitrate_2,
                streamBitrate3 = dto.stream_bitrate_3,
                countryId = dto.country
            )
        }
        // A null hasNext from the repository is treated as no further page.
        return PlayerCarouselPage(
            stations = states,
            hasNext = page.hasNext == true
        )
    }

    companion object {
        private const val STABLE_STATION_PAGE_SIZE = 40
        private const val DISCOVERY_MODE_FOR_YOU = "for_you"
    }
}
