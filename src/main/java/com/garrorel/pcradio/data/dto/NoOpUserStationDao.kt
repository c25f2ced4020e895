/*
 * Stands in for the user-station DAO when there is no database: every read yields nothing and
 * every write is thrown away.
 */
package com.garrorel.pcradio.data.dto

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Заглушка без БД: любые запросы возвращают пустоту.
 */
object NoOpUserStationDao : UserStationDao {
    /**
     * flowOf emits one empty list and then completes, so collectors get a single empty result and
     * never any later updates.
     */
    override fun observeStations(): Flow<List<UserStationDto>> = flowOf(emptyList())
    override fun observeGenreProjections(): Flow<List<UserStationGenreProjection>> = flowOf(emptyList())
    override suspend fun getAllStations(): List<UserStationDto> = emptyList()
    override suspend fun getStationsPage(limit: Int, offset: Int): List<UserStationDto> = emptyList()
    override suspend fun getStationsPageByGenre(
        genreId: Int, genreIds: String, genreIdsPattern1: String, genreIdsPattern2: String, genreIdsPattern3: String,
        limit: Int, offset: Int
    ): List<UserStationDto> = emptyList()
    override suspend fun getStationsPageFiltered(
        genreId: Int?, genreIds: String?, genreIdsPattern1: String?, genreIdsPattern2: String?,
        genreIdsPattern3: String?, countryId: Int?, regionId: Int?, cityId: Int?,
        sortBy: String, limit: Int, offset: Int
    ): List<UserStationDto> = emptyList()
    override suspend fun getStationById(id: Int): UserStationDto? = null
    /**
     * Nothing is stored; the row id handed back is just the dto's own id widened to Long, so
     * callers still receive a value built from their input.
     */
    override suspend fun upsert(dto: UserStationDto): Long = dto.id.toLong()
    override suspend fun deleteById(id: Int) {}
    override suspend fun clearAll() {}
}
