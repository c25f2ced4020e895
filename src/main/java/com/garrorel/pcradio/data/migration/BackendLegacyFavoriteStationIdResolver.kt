/*
 * Resolves legacy favorite ids through the station repository, which receives only the legacy ids
 * and a migration version string, then converts the repository's reply into a resolve result.
 */
package com.garrorel.pcradio.data.migration

import com.garrorel.pcradio.data.StationRepository

class BackendLegacyFavoriteStationIdResolver(
    private val stationRepository: StationRepository,
    private val migrationVersion: String = "legacy-favorites-v1"
) : LegacyFavoriteStationIdResolver {

    override suspend fun resolve(
        favoriteStations: List<LegacyFavoriteStation>
    ): LegacyFavoriteStationIdResolveResult {
        return stationRepository.resolveLegacyFavoriteStationIds(
            legacyStationIds = favoriteStations.map { favorite -> favorite.legacyStationId },
            migrationVersion = migrationVersion
        ).toLegacyFavoriteStationIdResolveResult()
    }
}
