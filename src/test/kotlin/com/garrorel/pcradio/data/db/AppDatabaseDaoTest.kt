/*
 * Runs the Room DAOs of AppDatabase against an in-memory database that allows main-thread queries,
 * covering favourite order and folders, the favourite genre index, alarms and search history. Each
 * test builds its data from an empty database, which is closed after each test. Folder id 0 holds
 * the main favourites list: it is passed to getFavoritesForFolderOrdered and is where all rows end
 * up once their folders are deleted.
 */
package com.garrorel.pcradio.data.db

import androidx.room.Room
import com.garrorel.pcradio.data.dto.AlarmDto
import com.garrorel.pcradio.data.dto.FavoriteFolderDto
import com.garrorel.pcradio.data.dto.FavoriteFolderStationCount
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import com.garrorel.pcradio.data.favorites.FavoriteIndexLabel
import com.garrorel.pcradio.data.favorites.FavoriteIndexLink
import com.garrorel.pcradio.data.favorites.FavoriteIndexStation
import com.garrorel.pcradio.data.SearchHistoryRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    @After
    fun close() = db.close()

    @Test
    fun favouritesKeepTheirOrderAndFolderMembership() = runBlocking {
        val stations = db.favoriteStationDao()
        val folders = db.favoriteFolderDao()
        // insertFolder returns the new row id as a Long, converted here to the Int folder ids used
        // below.
        val rock = folders.insertFolder(FavoriteFolderDto(name = "Rock")).toInt()
        val jazz = folders.insertFolder(FavoriteFolderDto(name = "Jazz")).toInt()

        listOf(5, 7, 9).forEach { stations.addToFavoritesAtEndIfMissing(FavoriteStationDto(stationId = it)) }
        // A station already in the folder keeps its place.
        assertEquals(0L, stations.addToFavoritesAtEndIfMissing(FavoriteStationDto(stationId = 5)).position)
        // The repeated 9 counts once and the unknown 42 is dropped; stations not listed keep their
        // previous order after it, giving 9, 5, 7.
        stations.replaceOrder(0, listOf(9, 9, 42))
        assertEquals(listOf(9, 5, 7), stations.getFavoritesForFolderOrdered(0).map { it.stationId })

        // The first edit adds 5 to both folders and returns an empty set; the second removes it
        // from jazz and returns both folder ids.
        assertEquals(emptySet<Int>(), stations.applyStationFolderEdits(5, setOf(rock, jazz), emptySet(), emptyMap()))
        assertEquals(setOf(rock, jazz), stations.applyStationFolderEdits(5, emptySet(), setOf(jazz), emptyMap()))
        stations.addToFavorites(FavoriteStationDto(stationId = 7, folderId = rock))
        // Rock holds 5 and 7, so it counts 2; jazz no longer has any station and is left out.
        assertEquals(
            listOf(FavoriteFolderStationCount(rock, 2)),
            stations.observeFolderStationCounts().first(),
        )
        // Overlapping edits are refused before anything is written.
        assertTrue(runCatching { stations.applyStationFolderEdits(7, setOf(jazz), setOf(jazz), emptyMap()) }.isFailure)
        // jazz was on both sides of the edit, and the unchanged membership shows nothing was
        // written.
        assertFalse(stations.exists(7, jazz))

        folders.renameFolder(rock, "Rock & Roll")
        folders.deleteFolder(FavoriteFolderDto(jazz, "Jazz"))
        folders.deleteFolder(FavoriteFolderDto(rock, "Rock & Roll"))
        assertEquals(emptyList<FavoriteFolderDto>(), folders.getAllFolders())
        // Deleting both folders takes their memberships with them, leaving the three rows in
        // folder 0.
        assertEquals(listOf(0, 0, 0), stations.getAllFavorites().map { it.folderId })
        stations.removeFromEverywhere(5)
        // Called without a folder, exists finds no row for 5 anywhere.
        assertFalse(stations.exists(5))
    }

    @Test
    fun genreFacetsCountFavouritesAndFallBackToEnglishNames() = runBlocking {
        val index = db.favoriteGenreIndexDao()
        db.favoriteStationDao().addToFavorites(FavoriteStationDto(stationId = 5))
        db.favoriteStationDao().addToFavorites(FavoriteStationDto(stationId = 7))
        // Both favourites lack index entries, so both are listed.
        assertEquals(listOf(5, 7), index.missingStationIds(10, 0))

        index.replaceStation(
            FavoriteIndexStation(5, 1_000),
            listOf(FavoriteIndexLink(5, 10), FavoriteIndexLink(5, 11)),
            listOf(FavoriteIndexLabel(10, "en", "Rock", null, 0)),
        )
        index.replaceStation(FavoriteIndexStation(7, 1_000), listOf(FavoriteIndexLink(7, 10)), emptyList())
        // Both stations are now indexed at 1_000, so with 500 neither is reported.
        assertEquals(listOf<Int>(), index.missingStationIds(10, 500))
        // Genre 11 has no label at all, so it is missing and left out of the facets.
        assertTrue(index.hasMissingLabels())
        // Neither genre has a "de" label: 10 has only "en" and 11 has none.
        assertEquals(listOf(10, 11), index.staleLabelIds("de", 500).sorted())

        // One facet: genre 10 falls back to its English name and counts both stations, while 11
        // has no label and is left out.
        val facet = index.observeFacets("de").first().single()
        assertEquals(Triple(10, "Rock", 2), Triple(facet.id, facet.name, facet.stationsCount))
        // Both favourites in folder 0 link to genre 10.
        assertEquals(listOf(5, 7), index.matchingFavorites(0, listOf(10)).map { it.stationId })
    }

    @Test
    fun alarmsAndSearchHistoryRoundTrip() = runBlocking {
        val alarms = db.alarmDao()
        // Repeat days are stored as the comma-separated text "1,5".
        val alarm = AlarmDto(3, "Wake", "12", 7, 15, "1,5", isEnabled = true, isRepeat = true,
            isGradualVolumeIncreaseEnabled = true, maxVolumeFraction = 0.5f)
        alarms.insert(alarm)
        alarms.update(alarm.copy(isEnabled = false, maxVolumeFraction = null))
        assertEquals(listOf(alarm.copy(isEnabled = false, maxVolumeFraction = null)), alarms.getAll())
        alarms.deleteById(3)
        assertNull(alarms.getById(3))

        (1..22).forEach { db.searchHistoryDao().insertQuery(SearchHistoryEntity(query = "q$it", timestamp = it.toLong())) }
        val history = SearchHistoryRepository(db.searchHistoryDao())
        // A repeated query moves to the top, and only the 20 newest are kept.
        history.saveQuery("q1")
        val recent = history.getRecentQueries().first().map { it.query }
        assertEquals(20, recent.size)
        assertEquals("q1", recent.first())
        // After q1 moves up there are 22 distinct queries; keeping 20 drops the two oldest, q2 and
        // q3.
        assertFalse("q2" in recent)
    }
}
