/*
 * Every write and delete returns at once without effect, and both reads return a new empty list,
 * so callers see no saved positions for any parent genre.
 */
package com.garrorel.pcradio.data.dto

// Stand-in that stores nothing and returns empty results. The ordered helpers keep the
// interface's default bodies.
object NoOpFavoriteGenreStationPositionDao : FavoriteGenreStationPositionDao {
    override suspend fun getAllPositions(): List<FavoriteGenreStationPositionDto> = emptyList()

    /**
     * Any parentGenreId, including one never written, gives an empty list.
     */
    override suspend fun getPositionsForParentGenre(parentGenreId: Int): List<FavoriteGenreStationPositionDto> =
        emptyList()

    // Positions are discarded, so later reads still return empty lists.
    override suspend fun upsertAll(positions: List<FavoriteGenreStationPositionDto>) = Unit

    override suspend fun deletePositionsForStation(stationId: Int) = Unit

    override suspend fun clearPositionsForParentGenre(parentGenreId: Int) = Unit

    override suspend fun clearAllPositions() = Unit
}
