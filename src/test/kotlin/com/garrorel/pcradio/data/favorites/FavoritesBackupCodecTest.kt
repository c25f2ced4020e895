/*
 * Checks FavoritesBackupJsonCodec in both directions: toJson then fromJson returns the file with
 * its lists cleaned, and fromJson refuses foreign or too-new documents while filling defaults for
 * fields an older schema lacks. The expected cleaning can be read off the inputs: ids that are
 * zero or negative go, duplicates keep their first place, names are trimmed, and entries left
 * empty are dropped.
 */
package com.garrorel.pcradio.data.favorites

import com.garrorel.pcradio.domain.favorites.FavoritesBackupFile
import com.garrorel.pcradio.domain.favorites.FavoritesBackupFolder
import com.garrorel.pcradio.domain.favorites.FavoritesBackupGenreStationOrder
import com.garrorel.pcradio.domain.favorites.FavoritesBackupUserStation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class FavoritesBackupCodecTest {
    private val codec = FavoritesBackupJsonCodec()

    /**
     * Builds a user station with messy genre data and blank strings; after the round trip genreIds
     * 4, 0, 4 are expected as 4, the blank genre name is dropped, genreName and description are
     * trimmed, and the blank websiteUrl becomes null.
     */
    private fun userStation(name: String, streamUrl: String, position: Long) = FavoritesBackupUserStation(
        name = name, genreId = 4, genreName = " Jazz ", genreIds = listOf(4, 0, 4), genreNames = listOf("Jazz", " "),
        countryId = 7, countryName = "France", regionId = null, regionName = null, cityId = null, cityName = null,
        description = " late ", streamUrl = streamUrl, websiteUrl = " ", isEnabled = false, logoBase64 = "AAEC",
        position = position, createdAt = 1_700_000_000_000L,
    )

    @Test
    fun backupSurvivesTheRoundTripCleanedOnce() {
        val file = FavoritesBackupFile(
            exportedAt = "2026-12-14T10:00:00Z",
            appVersion = "3.1.1",
            rootStationIds = listOf(12, 0, 12, 5, -3),
            folders = listOf(FavoritesBackupFolder(key = "folder_1", name = " Rock ", stationIds = listOf(9, 9, 12))),
            genreStationOrders = listOf(
                FavoritesBackupGenreStationOrder(parentGenreId = 4, stationIds = listOf(5, 12, 5)),
                FavoritesBackupGenreStationOrder(parentGenreId = 0, stationIds = listOf(5)),
                FavoritesBackupGenreStationOrder(parentGenreId = 8, stationIds = listOf(0)),
            ),
            userStations = listOf(
                userStation(" Night FM ", " http://night.example/stream ", position = -3),
                userStation("   ", "http://blank.example/stream", position = 1),
            ),
        )

        // The check sees only the result after both toJson and fromJson, so it holds wherever in
        // the codec the cleaning happens.
        val restored = codec.fromJson(codec.toJson(file))

        // Worked example: roots 12, 0, 12, 5, -3 become 12, 5; folder ids 9, 9, 12 become 9, 12;
        // the order for parent 4 keeps 5, 12, the order for parent 0 goes, and the order for
        // parent 8 goes once its only id 0 is removed. The station with a blank name is dropped
        // and the remaining one ends at position 0 instead of -3.
        assertEquals(
            file.copy(
                rootStationIds = listOf(12, 5),
                folders = listOf(FavoritesBackupFolder("folder_1", "Rock", listOf(9, 12))),
                genreStationOrders = listOf(FavoritesBackupGenreStationOrder(4, listOf(5, 12))),
                userStations = listOf(
                    userStation("Night FM", "http://night.example/stream", position = 0).copy(
                        genreName = "Jazz", genreIds = listOf(4), genreNames = listOf("Jazz"),
                        description = "late", websiteUrl = null,
                    ),
                ),
            ),
            restored,
        )
    }

    @Test
    fun foreignOrNewerFilesAreRefusedAndMissingFieldsDefault() {
        // A different type string is refused even though the schemaVersion value would be
        // accepted.
        assertThrows(IllegalArgumentException::class.java) { codec.fromJson("""{"type":"other","schemaVersion":5}""") }
        assertThrows(IllegalArgumentException::class.java) {
            // A matching type alone is not enough: schemaVersion 6 is refused.
            codec.fromJson("""{"type":"pcradio.favorite-backup","schemaVersion":6}""")
        }
        // A JSON array instead of an object is refused with the same exception type.
        assertThrows(IllegalArgumentException::class.java) { codec.fromJson("[]") }

        val old = codec.fromJson(
            """{"type":"pcradio.favorite-backup","schemaVersion":1,"folders":[{"name":"Talk","stationIds":[3]}],
               "userStations":[{"name":"Lan","streamUrl":"http://lan.example/s"},{"name":"No stream"}]}"""
        )
        assertEquals(1, old.schemaVersion)
        assertEquals(emptyList<Int>(), old.rootStationIds)
        // A folder without a key gets one from its name, folder_ plus the unsigned value of
        // String.hashCode, so the same name always yields the same key.
        assertEquals(FavoritesBackupFolder("folder_${"Talk".hashCode().toUInt()}", "Talk", listOf(3)), old.folders.single())
        // single shows the station without a stream was dropped; the one kept takes the defaults
        // enabled, position 0 and createdAt 0.
        val lan = old.userStations.single()
        assertEquals(listOf(true, 0L, 0L), listOf(lan.isEnabled, lan.position, lan.createdAt))
    }
}
