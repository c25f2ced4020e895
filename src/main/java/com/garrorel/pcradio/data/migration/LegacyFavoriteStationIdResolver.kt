/*
 * A single suspending call maps a whole list of legacy favourite stations to one result object.
 */
package com.garrorel.pcradio.data.migration

interface LegacyFavoriteStationIdResolver {
    /**
     * Resolves the legacy favourites to current station ids; the ones it cannot match stay listed as
     * unresolved.
     */
    suspend fun resolve(favoriteStations: List<LegacyFavoriteStation>): LegacyFavoriteStationIdResolveResult
}
