/*
 * Checks AppSettingsBackupJsonCodec: a complete backup comes back equal after toJson then
 * fromJson, invalid alarms and filter entries are dropped on the way, and a file with another type
 * string or schema version is refused. The shared backup includes a null light theme map beside an
 * empty dark one and a null startupDestination, so equality also shows that the codec keeps null
 * and empty apart.
 */
package com.garrorel.pcradio.data.settings

import com.garrorel.pcradio.domain.alarm.AlarmItem
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.StationListFilterSelection
import com.garrorel.pcradio.domain.settings.AppSettingsBackupFile
import com.garrorel.pcradio.domain.settings.AppSettingsBackupPayload
import com.garrorel.pcradio.domain.settings.AppSettingsFiltersBackup
import com.garrorel.pcradio.domain.settings.AppSettingsGeneralBackup
import com.garrorel.pcradio.domain.settings.AppSettingsPersonalizationBackup
import com.garrorel.pcradio.domain.settings.AppSettingsStationNavigationBackup
import com.garrorel.pcradio.domain.settings.AppSettingsThemeColorsBackup
import com.garrorel.pcradio.domain.settings.importableSettingsCount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSettingsBackupJsonCodecTest {
    private val codec = AppSettingsBackupJsonCodec()

    /**
     * Only the id and hour vary between alarms; hour 24 is out of range, which makes alarm(2, 24)
     * the invalid item.
     */
    private fun alarm(id: Long, hour: Int) = AlarmItem(id, "st-1", "Wake", hour, 30, setOf(1, 5), true, true, false, 0.8f)

    private val backup = AppSettingsBackupFile(
        exportedAt = "2026-12-14T10:00:00Z",
        appVersion = "9.1",
        settings = AppSettingsBackupPayload(
            general = AppSettingsGeneralBackup(
                themeMode = "DARK",
                topBarQuickActions = listOf("alarm", "exit"),
                autoplayOnStart = true,
                playbackBufferMs = 4000,
                stationNavigationSources = AppSettingsStationNavigationBackup(true, false, false, true),
                appVolumeFraction = 0.25f,
            ),
            personalization = AppSettingsPersonalizationBackup(
                themeColors = AppSettingsThemeColorsBackup(light = null, dark = emptyMap()),
                startupDestination = null,
            ),
            filters = AppSettingsFiltersBackup(
                stationCatalog = StationCatalogFilters(country = CatalogFilterOption(7, "France"), ordering = "popular"),
                stationLists = mapOf("genre" to StationListFilterSelection(countryId = 7, genreIds = setOf(3, 4))),
            ),
            alarms = listOf(alarm(1, 7)),
        ),
    )

    @Test
    fun exportedBackupImportsAsTheSameSettings() {
        val restored = codec.fromJson(codec.toJson(backup))
        assertEquals(backup, restored)
        // The count an import would report must also be the same for the restored payload as for
        // the original.
        assertEquals(backup.settings.importableSettingsCount(), restored.settings.importableSettingsCount())
    }

    @Test
    fun invalidItemsAreDroppedAndForeignFilesRejected() {
        val withBadItems = backup.copy(
            settings = backup.settings.copy(
                alarms = listOf(alarm(1, 7), alarm(2, 24)),
                filters = AppSettingsFiltersBackup(null, mapOf("genre" to StationListFilterSelection(countryIds = setOf(-1)))),
            ),
        )
        val restored = codec.fromJson(codec.toJson(withBadItems))
        // The alarm at hour 24 goes, and a station-list map whose only entry is invalid goes whole.
        assertEquals(listOf(alarm(1, 7)), restored.settings.alarms)
        assertNull(restored.settings.filters?.stationLists)

        val json = codec.toJson(backup)
        assertThrows(IllegalArgumentException::class.java) {
            // Swapping in the favorites type string must be refused, so one backup kind cannot be
            // imported as the other.
            codec.fromJson(json.replace("pcradio.settings-backup", "pcradio.favorites-backup"))
        }
        assertThrows(IllegalArgumentException::class.java) {
            // The replace relies on toJson writing "schemaVersion": 1 with exactly one space; if
            // that format changes, nothing is replaced, fromJson succeeds and this assertion
            // fails.
            codec.fromJson(json.replace("\"schemaVersion\": 1", "\"schemaVersion\": 2"))
        }
    }
}
