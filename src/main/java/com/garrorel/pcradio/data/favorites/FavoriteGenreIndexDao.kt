/*
 * Keeps a local index of which genres and which detail options ("dimensions", grouped by kind)
 * each favourite station has, plus localized labels for them, and answers facet counts and filter
 * queries over favourites. A refresh pass finds stations with missing or stale index rows through
 * missingStationIds and missingDetailIds. It then rewrites each station's links atomically through
 * replaceStation or replaceDetails, and picks labels to fetch again through staleLabelIds and
 * staleDimensionLabelIds. The updatedAt stamps written here are what those stale queries compare
 * against, and the observe methods return Flows that Room re-emits when these tables change.
 */
package com.garrorel.pcradio.data.favorites

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import com.garrorel.pcradio.domain.favorites.FavoriteGenreFacet
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteGenreIndexDao {
    /**
     * One facet per folder and genre, named in [language], else English, else any stored language.
     */
    @Query("SELECT f.folderId, g.genreId AS id, l.name, l.imageUrl, COUNT(DISTINCT f.stationId) AS stationsCount FROM favorite_stations f JOIN favorite_index_links g ON g.stationId=f.stationId JOIN favorite_index_labels l ON l.genreId=g.genreId AND l.language=COALESCE((SELECT language FROM favorite_index_labels WHERE genreId=g.genreId AND language=:language), (SELECT language FROM favorite_index_labels WHERE genreId=g.genreId AND language='en'), (SELECT MIN(language) FROM favorite_index_labels WHERE genreId=g.genreId)) GROUP BY f.folderId,g.genreId ORDER BY l.name COLLATE NOCASE,g.genreId")
    fun observeFacets(language: String): Flow<List<FavoriteGenreFacet>>

    /**
     * Uses the same label fallback as observeFacets, keyed by kind and optionId. For example, with
     * labels for an option only in 'de' and 'fr' and language 'es', there is no 'es' or 'en' row,
     * so MIN picks 'de'. An option with no label at all fails the inner join and yields no facet.
     */
    @Query("SELECT f.folderId, g.optionId AS id, l.name, l.imageUrl, COUNT(DISTINCT f.stationId) AS stationsCount FROM favorite_stations f JOIN favorite_dimension_links g ON g.stationId=f.stationId JOIN favorite_dimension_labels l ON l.kind=g.kind AND l.optionId=g.optionId AND l.language=COALESCE((SELECT language FROM favorite_dimension_labels WHERE kind=g.kind AND optionId=g.optionId AND language=:language), (SELECT language FROM favorite_dimension_labels WHERE kind=g.kind AND optionId=g.optionId AND language='en'), (SELECT MIN(language) FROM favorite_dimension_labels WHERE kind=g.kind AND optionId=g.optionId)) WHERE g.kind=:kind GROUP BY f.folderId,g.optionId ORDER BY l.name COLLATE NOCASE,g.optionId")
    fun observeDimensionFacets(kind: String, language: String): Flow<List<FavoriteGenreFacet>>

    /**
     * True when some genre linked to a favourite has no label in any language; observeFacets drops
     * such genres because of its inner join on labels.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM favorite_index_links g JOIN favorite_stations f ON f.stationId=g.stationId WHERE NOT EXISTS(SELECT 1 FROM favorite_index_labels l WHERE l.genreId=g.genreId))")
    suspend fun hasMissingLabels(): Boolean

    /**
     * Favourites with no index row, or whose row is older than the cutoff, at most limit per call
     * so the caller can work in batches.
     */
    @Query("SELECT DISTINCT f.stationId FROM favorite_stations f LEFT JOIN favorite_index_stations s ON s.stationId=f.stationId WHERE s.stationId IS NULL OR s.updatedAt < :updatedBefore ORDER BY f.stationId LIMIT :limit")
    suspend fun missingStationIds(limit: Int, updatedBefore: Long): List<Int>

    /**
     * Same selection as missingStationIds but checked against detail snapshots, so genre and
     * detail refreshes track their staleness separately.
     */
    @Query("SELECT DISTINCT f.stationId FROM favorite_stations f LEFT JOIN favorite_detail_snapshots s ON s.stationId=f.stationId WHERE s.stationId IS NULL OR s.updatedAt < :updatedBefore ORDER BY f.stationId LIMIT :limit")
    suspend fun missingDetailIds(limit: Int, updatedBefore: Long): List<Int>

    /**
     * A station matches if it links to any of the given genres; EXISTS keeps a station linked to
     * several of them from appearing more than once.
     */
    @Query("SELECT f.* FROM favorite_stations f WHERE f.folderId=:folderId AND EXISTS (SELECT 1 FROM favorite_index_links g WHERE g.stationId=f.stationId AND g.genreId IN (:genreIds)) ORDER BY f.position,f.stationId")
    suspend fun matchingFavorites(folderId: Int, genreIds: List<Int>): List<FavoriteStationDto>

    /**
     * Matches any of the given options of one kind; DISTINCT collapses a station that has several
     * of them, and the result has no defined order.
     */
    @Query("SELECT DISTINCT f.stationId FROM favorite_stations f JOIN favorite_dimension_links g ON g.stationId=f.stationId WHERE f.folderId=:folderId AND g.kind=:kind AND g.optionId IN (:optionIds)")
    suspend fun matchingDimensionIds(folderId: Int, kind: String, optionIds: List<Int>): List<Int>

    @Query("DELETE FROM favorite_index_links WHERE stationId=:stationId")
    suspend fun deleteLinks(stationId: Int)

    @Query("DELETE FROM favorite_dimension_links WHERE stationId=:stationId")
    suspend fun deleteDimensionLinks(stationId: Int)

    /**
     * REPLACE overwrites the station's updatedAt, which is the stamp missingStationIds compares
     * with its cutoff.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStation(station: FavoriteIndexStation)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDetailSnapshot(snapshot: FavoriteDetailSnapshot)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLinks(links: List<FavoriteIndexLink>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDimensionLinks(links: List<FavoriteDimensionLink>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLabels(labels: List<FavoriteIndexLabel>)

    /**
     * Genres of favourites with no label in [language], or one older than the cutoff.
     */
    @Query("SELECT DISTINCT g.genreId FROM favorite_index_links g JOIN favorite_stations f ON f.stationId=g.stationId LEFT JOIN favorite_index_labels l ON l.genreId=g.genreId AND l.language=:language WHERE l.genreId IS NULL OR l.updatedAt < :updatedBefore")
    suspend fun staleLabelIds(language: String, updatedBefore: Long): List<Int>

    /**
     * The parentheses keep the kind filter applied to both the missing and the outdated label
     * cases, since AND binds tighter than OR.
     */
    @Query("SELECT DISTINCT g.optionId FROM favorite_dimension_links g JOIN favorite_stations f ON f.stationId=g.stationId LEFT JOIN favorite_dimension_labels l ON l.kind=g.kind AND l.optionId=g.optionId AND l.language=:language WHERE g.kind=:kind AND (l.optionId IS NULL OR l.updatedAt < :updatedBefore)")
    suspend fun staleDimensionLabelIds(kind: String, language: String, updatedBefore: Long): List<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDimensionLabel(label: FavoriteDimensionLabel)

    @Transaction
    suspend fun replaceStation(
        station: FavoriteIndexStation,
        links: List<FavoriteIndexLink>,
        labels: List<FavoriteIndexLabel>,
    ) {
        // Old links go first so genres the station no longer has do not linger alongside the new
        // ones.
        deleteLinks(station.stationId)
        insertLinks(links)
        // Seeding ignores existing rows, so labels already stored keep their name and updatedAt;
        // only missing genre and language pairs are added.
        seedLabels(labels)
        // The station row is written last, so the station counts as fresh only once its links and
        // labels are in place; the transaction rolls all of it back if any step fails.
        insertStation(station)
    }

    @Transaction
    suspend fun replaceDetails(
        snapshot: FavoriteDetailSnapshot,
        links: List<FavoriteDimensionLink>,
    ) {
        // Same order as replaceStation: clear all kinds of old links, insert the new ones, then
        // stamp the snapshot as fresh.
        deleteDimensionLinks(snapshot.stationId)
        insertDimensionLinks(links)
        insertDetailSnapshot(snapshot)
    }

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun seedLabels(labels: List<FavoriteIndexLabel>)
}
