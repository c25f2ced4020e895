package com.garrorel.pcradio.data.favorites

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteGenreIndexDao {
    /**
     * Only links whose station is still in favorites are counted, and ties in count are ordered by
     * genreId so the list order stays stable between emissions.
     */
    @Query("""
        SELECT link.genreId, COUNT(*) AS count, link.stationId
        FROM favorite_index_links AS link
        INNER JOIN favorites AS favorite ON favorite.stationId = link.stationId
        GROUP BY link.genreId ORDER BY count DESC, link.genreId ASC
    """)
    fun observeFacets(language: String): Flow<List<FavoriteGenreCount>>

    /**
     * Rows are limited to the requested kind, and that kind is echoed back in every result row.
     */
    @Query("""
        SELECT link.optionId, COUNT(*) AS count, :kind AS kind
        FROM favorite_dimension_links AS link
        INNER JOIN favorites AS favorite ON favorite.stationId = link.stationId
        WHERE link.kind = :kind
        GROUP BY link.optionId ORDER BY count DESC, link.optionId ASC
    """)
    fun observeDimensionFacets(kind: String, language: String): Flow<List<FavoriteDimensionCount>>

    @Query("SELECT EXISTS(SELECT * FROM favorite_index_links WHERE genreId NOT IN (SELECT DISTINCT genreId FROM favorite_index_labels))")
    suspend fun hasMissingLabels(): Boolean

    /**
     * Returns favorites with no index row, or whose row was written at or before the cutoff, at
     * most limit per call so the caller can work in batches.
     */
    @Query("SELECT stationId FROM favorites WHERE stationId NOT IN (SELECT stationId FROM favorite_index_stations WHERE updatedAt > :updatedAt) LIMIT :limit")
    suspend fun missingStationIds(limit: Int, updatedAt: Long): List<Int>

    @Query("SELECT stationId FROM favorites WHERE stationId NOT IN (SELECT stationId FROM favorite_detail_snapshots WHERE updatedAt > :updatedAt) LIMIT :limit")
    suspend fun missingDetailIds(limit: Int, updatedAt: Long): List<Int>

    /**
     * DISTINCT is needed because a station linked to several of the requested genres would
     * otherwise appear once per match; sorting on lower(name) keeps the order case-insensitive.
     */
    @Query("""
        SELECT DISTINCT favorite.* FROM favorites AS favorite
        INNER JOIN favorite_index_links AS link ON link.stationId = favorite.stationId
        WHERE link.genreId IN (:ids) ORDER BY lower(favorite.name) LIMIT :limit
    """)
    suspend fun matchingFavorites(limit: Int, ids: List<Int>): List<FavoriteStationEntity>

    @Query("""
        SELECT DISTINCT favorite.stationId FROM favorites AS favorite
        INNER JOIN favorite_dimension_links AS link ON link.stationId = favorite.stationId
        WHERE link.kind = :kind AND link.optionId IN (:optionIds) ORDER BY lower(favorite.name) LIMIT :limit
    """)
    suspend fun matchingDimensionIds(limit: Int, kind: String, optionIds: List<Int>): List<Int>

    @Query("DELETE FROM favorite_index_links WHERE stationId = :stationId")
    suspend fun deleteLinks(stationId: Int)

    @Query("DELETE FROM favorite_dimension_links WHERE stationId = :stationId")
    suspend fun deleteDimensionLinks(stationId: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStation(row: FavoriteIndexStation)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDetailSnapshot(row: FavoriteDetailSnapshot)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLinks(rows: List<FavoriteGenreLinkEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDimensionLinks(rows: List<FavoriteDimensionLinkEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLabels(rows: List<FavoriteIndexLabel>)

    /**
     * Only labels still referenced by some link count as stale, and the cutoff is inclusive.
     */
    @Query("SELECT genreId FROM favorite_index_labels WHERE language = :language AND updatedAt <= :updatedBefore AND genreId IN (SELECT DISTINCT genreId FROM favorite_index_links)")
    suspend fun staleLabelIds(language: String, updatedBefore: Long): List<Int>

    @Query("SELECT optionId FROM favorite_dimension_labels WHERE kind = :kind AND language = :language AND updatedAt <= :updatedBefore AND optionId IN (SELECT DISTINCT optionId FROM favorite_dimension_links WHERE kind = :kind)")
    suspend fun staleDimensionLabelIds(kind: String, language: String, updatedBefore: Long): List<Int>

    /**
     * A duplicate kind, optionId and language makes this insert throw instead of overwriting the
     * existing label.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertDimensionLabel(row: FavoriteDimensionLabel)

    /**
     * Old links are deleted first so genres the station no longer has disappear. The station row
     * is written last, so a failure rolls back everything and the station is still returned by
     * missingStationIds.
     */
    @Transaction
    suspend fun replaceStation(
        station: FavoriteIndexStation,
        links: List<FavoriteGenreLinkEntity>,
        labels: List<FavoriteIndexLabel>,
    ) {
        deleteLinks(station.stationId)
        insertLinks(links)
        // Labels are seeded with IGNORE, so a label already stored for that genre and language is
        // kept.
        seedLabels(labels)
        insertStation(station)
    }

    @Transaction
    suspend fun replaceDetails(
        snapshot: FavoriteDetailSnapshot,
        links: List<FavoriteDimensionLinkEntity>,
    ) {
        deleteDimensionLinks(snapshot.stationId)
        insertDimensionLinks(links)
        insertDetailSnapshot(snapshot)
    }

    /**
     * Existing rows are kept; use insertLabels to overwrite them.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun seedLabels(rows: List<FavoriteIndexLabel>)
}
