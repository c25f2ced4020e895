/*
 * Exports favourites, folders, genre order positions and user stations from one in-memory Room
 * database, passes the backup through the JSON codec both ways, and imports it into a second
 * database that already holds some of the same data. The import is driven by a preview built by
 * hand that states which station ids resolved and which already exist, so no catalog lookup is
 * needed. The assertions cover what was added, what was skipped as a duplicate, and how the
 * existing folder and user station were matched.
 */
package com.garrorel.pcradio.domain.favorites

import androidx.room.Room
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.data.dto.FavoriteFolderDto
import com.garrorel.pcradio.data.dto.FavoriteGenreStationPositionDto
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import com.garrorel.pcradio.data.dto.UserStationDto
import com.garrorel.pcradio.data.favorites.FavoritesBackupJsonCodec
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FavoritesBackupImportTest {
    /**
     * Each call builds a separate in-memory database. Main-thread queries are allowed because the
     * test calls the DAOs from Robolectric's main thread.
     */
    private fun database() = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    private val source = database()
    private val target = database()

    /**
     * Both databases are closed after each test.
     */
    @After
    fun close() {
        source.close()
        target.close()
    }

    @Test
    fun exportedFavouritesImportIntoAnotherDatabase() = runBlocking {
        // These are three root favourites; the later check maps root entries to folder id 0.
        listOf(5, 7, 13).forEach { source.favoriteStationDao().addToFavoritesAtEndIfMissing(FavoriteStationDto(stationId = it)) }
        val rock = source.favoriteFolderDao().insertFolder(FavoriteFolderDto(name = "Rock")).toInt()
        source.favoriteStationDao().addToFavoritesAtEndIfMissing(FavoriteStationDto(stationId = 9, folderId = rock))
        // Backup genre order for parent genre 4: station 7 at position 0 and station 5 at position
        // 1.
        source.favoriteGenreStationPositionDao().upsertAll(
            listOf(FavoriteGenreStationPositionDto(4, 7, 0), FavoriteGenreStationPositionDto(4, 5, 1)),
        )
        source.userStationDao().upsert(UserStationDto(name = "Lan FM", streamUrl = "http://lan.example/live", position = 0))
        source.userStationDao().upsert(UserStationDto(name = "Other", streamUrl = "http://other.example/s", position = 1))

        val codec = FavoritesBackupJsonCodec()
        // Round-tripping through toJson and fromJson makes the import read what a saved file would
        // give, not the source objects.
        val backup = codec.fromJson(
            codec.toJson(
                buildFavoritesBackupFile(
                    "2026-12-14T10:00:00Z", "3.1.1",
                    source.favoriteStationDao().getAllFavoritesOrdered(),
                    source.favoriteFolderDao().getAllFolders(),
                    source.favoriteGenreStationPositionDao().getAllPositions(),
                    source.userStationDao().getAllStations(),
                ) { null },
            ),
        )

        // The target already has station 5, a folder named "ROCK " and the Lan FM stream.
        target.favoriteStationDao().addToFavoritesAtEndIfMissing(FavoriteStationDto(stationId = 5))
        // This name differs in case and has a trailing space, so matching it shows that folder
        // names are compared ignoring case and surrounding blanks.
        val targetRock = target.favoriteFolderDao().insertFolder(FavoriteFolderDto(name = "ROCK ")).toInt()
        // This entry has the same stream URL under another name, and the import keeps it rather
        // than adding the backup's copy.
        target.userStationDao().upsert(UserStationDto(name = "Mine", streamUrl = "http://lan.example/live"))
        // Of the backup's stations 5, 7, 9 and 13, the preview marks 7 and 9 as resolved and 5 as
        // already present, which leaves 13 not found.
        val preview = FavoritesBackupImportPreview(
            sourceUriString = "content://backup", displayName = "backup.json", backupFile = backup,
            totalUniqueStations = 4, existingStationCount = 1, importableStationCount = 2, notFoundStationCount = 1,
            resolvedStationIds = setOf(7, 9), existingStationIds = setOf(5),
            totalUserStationCount = 2, importableUserStationCount = 1,
        )

        val result = ImportFavoritesBackupUseCase(
            target.favoriteStationDao(), target.favoriteFolderDao(), target.favoriteGenreStationPositionDao(),
            target.userStationDao(), null,
        )(preview)

        // Station 13 was not resolved, 5 was already there, the folder matched by name.
        assertEquals(FavoritesBackupImportResult(2, 1, 1, 0, 1, 1), result)
        // Folder id 0 is the root. Station 5 stays once and 7 joins the root. Station 9, saved
        // only in a folder, ends up both at the root and in the matched folder.
        assertEquals(
            setOf(5 to 0, 7 to 0, 9 to 0, 9 to targetRock),
            target.favoriteStationDao().getAllFavorites().map { it.stationId to it.folderId }.toSet(),
        )
        // Only newly added root stations take the backup's genre order.
        assertEquals(
            listOf(7 to 0L),
            target.favoriteGenreStationPositionDao().getPositionsForParentGenre(4).map { it.stationId to it.position },
        )
        // Only "Other" is added, because the backup's other user station shares its stream URL
        // with "Mine".
        assertEquals(
            listOf("Mine", "Other"),
            target.userStationDao().getAllStations().map { it.name }.sorted(),
        )
    }
}
