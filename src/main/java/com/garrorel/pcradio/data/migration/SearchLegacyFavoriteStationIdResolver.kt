/*
 * Maps legacy favorites to current station IDs one at a time, in list order. For each favorite it
 * runs a fulltext search on the name and lets ResolveLegacyFavoriteStationMatchUseCase pick a
 * match from the first page of at most 10 results. Every favorite ends up in either the resolved
 * list or the unresolved list.
 */
package com.garrorel.pcradio.data.migration

import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.migration.ResolveLegacyFavoriteStationMatchUseCase

class SearchLegacyFavoriteStationIdResolver(
    private val stationRepository: StationRepository,
    private val resolveMatchUseCase: ResolveLegacyFavoriteStationMatchUseCase,
) : LegacyFavoriteStationIdResolver {

    override suspend fun resolve(favorites: List<LegacyFavoriteStation>): LegacyFavoriteStationIdResolveResult {
        // A linked set keeps first-seen order and drops duplicate station IDs. For example, two
        // legacy favorites that match the same station add only one ID.
        val resolvedStationIds = linkedSetOf<Int>()
        val unresolvedLegacyStationIds = mutableListOf<Int>()

        favorites.forEach { favorite ->
            if (favorite.name.isBlank()) {
                unresolvedLegacyStationIds += favorite.legacyStationId
                return@forEach
            }

            val response = stationRepository.searchStationsFulltext(
                query = favorite.name,
                ordering = null,
                page = 1,
                pageSize = 10,
                acceptLanguage = null,
            )
            val resolvedStation = resolveMatchUseCase(
                legacyStation = favorite,
                candidates = response.results,
            )

            // A null match, or a match whose id is null, counts as unresolved.
            if (resolvedStation?.id != null) {
                resolvedStationIds += resolvedStation.id
            } else {
                unresolvedLegacyStationIds += favorite.legacyStationId
            }
        }

        return LegacyFavoriteStationIdResolveResult(
            resolvedStationIds = resolvedStationIds.toList(),
            unresolvedLegacyStationIds = unresolvedLegacyStationIds.distinct(),
        )
    }

    companion object
}
