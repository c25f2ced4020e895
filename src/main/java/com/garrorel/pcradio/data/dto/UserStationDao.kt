package com.garrorel.pcradio.data.dto

import kotlinx.coroutines.flow.Flow

interface UserStationDao {
    suspend fun getAllStations(): List<UserStationDto>

    suspend fun getStationById(id: Int): UserStationDto?

    suspend fun upsert(station: UserStationDto): Long

    suspend fun deleteById(id: Int)

    suspend fun clearAll()

    suspend fun getStationsPage(
        offset: Int,
        limit: Int,
    ): List<UserStationDto>

    suspend fun getStationsPageFiltered(
        genreId: Int?,
        country: String?,
        language: String?,
        tag: String?,
        query: String?,
        minBitrate: Int?,
        maxBitrate: Int?,
        subgenreId: Int?,
        sortOrder: String?,
        limit: Int,
        offset: Int,
    ): List<UserStationDto>

    fun observeStations(): Flow<List<UserStationDto>>
    fun observeGenreProjections(): Flow<List<UserStationDto>>

    suspend fun getStationsPageByGenre(
        genreId: Int,
        country: String?,
        language: String?,
        tag: String?,
        query: String?,
        limit: Int,
        offset: Int,
    ): List<UserStationDto>

    /**
     * Yields -1 when there are no stations, one below the first position replaceOrder assigns.
     */
    suspend fun getMaxPosition(): Long = getAllStations().maxOfOrNull { it.position } ?: -1

    // Listed ids get positions first, the remaining stations follow in their previous order.
    suspend fun replaceOrder(ids: List<Int>) {
        val current = getAllStations().associateBy { it.id }
        if (current.isEmpty()) return
        // Duplicates are dropped: [3, 1, 3] puts 3 at position 0 and 1 at position 1.
        val orderedIds = ids.distinct()
        val remainingIds = current.keys - orderedIds.toSet()
        var position = 0L
        // Unknown ids are skipped without consuming a position, so positions stay contiguous from
        // 0.
        orderedIds.forEach { id ->
            current[id]?.let { station ->
                upsert(station.copy(position = position++))
            }
        }
        // Ties on old position go to newer createdAt first, then lower id, so the order is
        // deterministic.
        remainingIds.mapNotNull { current[it] }
            .sortedWith(
                compareBy<UserStationDto> { it.position }
                    .thenByDescending { it.createdAt }
                    .thenBy { it.id },
            )
            .forEach { station ->
                upsert(station.copy(position = position++))
            }
    }
}
