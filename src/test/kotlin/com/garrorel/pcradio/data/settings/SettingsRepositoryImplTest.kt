/*
 * Writes settings with one SettingsRepositoryImpl and reads them through new ones on the same
 * application DataStore, so every value checked must come from storage and not from a repository's
 * own state. It also pins the defaults for unset keys and how out-of-range or unsupported writes
 * end up stored.
 */
package com.garrorel.pcradio.data.settings

import com.garrorel.pcradio.data.preferences.settingsPreferencesDataStore
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.settings.TopBarQuickAction
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsRepositoryImplTest {
    private val dataStore = RuntimeEnvironment.getApplication().settingsPreferencesDataStore

    @Test
    fun settingsWrittenByOneRepositoryAreReadBackByAnother() = runBlocking {
        val writer = SettingsRepositoryImpl(dataStore)
        // Unset keys give their defaults: autoplay off, no quick actions, volume 0.5.
        assertFalse(writer.getAutoplayOnStart())
        assertEquals(emptySet<TopBarQuickAction>(), writer.getTopBarQuickActions())
        assertEquals(0.5f, writer.getAppVolumeFraction())

        writer.setAutoplayOnStart(true)
        writer.setTopBarQuickActions(setOf(TopBarQuickAction.EXIT, TopBarQuickAction.ALARM))
        // 3f is out of range, and the reader sees 1f, so the stored fraction is capped at 1.
        writer.setAppVolumeFraction(3f)
        writer.setStationNavigationSourceEnabled(StationNavigationSource.HISTORY, false)
        // COUNTRY has no flag of its own: nothing is written.
        writer.setStationNavigationSourceEnabled(StationNavigationSource.COUNTRY, false)

        val reader = SettingsRepositoryImpl(dataStore)
        assertTrue(reader.getAutoplayOnStart())
        // EXIT then ALARM is written but ALARM, EXIT is read back, so the returned order does not
        // follow insertion order.
        assertEquals(listOf(TopBarQuickAction.ALARM, TopBarQuickAction.EXIT), reader.getTopBarQuickActions().toList())
        assertEquals(1f, reader.getAppVolumeFraction())
        val sources = reader.getStationNavigationSourceSettings()
        assertFalse(sources.isHistoryEnabled)
        // Only HISTORY was turned off; the other three flags stay true, and the COUNTRY write
        // changed none of them.
        assertTrue(sources.isFavoritesEnabled && sources.isRecommendedEnabled && sources.isAdaptiveEnabled)

        // An emptied selection stays empty once configured.
        reader.setTopBarQuickActions(emptySet())
        // Read through a third repository, so the empty set is shown to come from storage.
        assertEquals(emptySet<TopBarQuickAction>(), SettingsRepositoryImpl(dataStore).getTopBarQuickActions())
    }
}
