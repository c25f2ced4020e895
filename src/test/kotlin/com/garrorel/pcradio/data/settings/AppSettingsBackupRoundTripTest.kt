/*
 * Changes a range of settings on one Device, exports them as a backup file, passes the file
 * through the JSON codec, imports it into a second Device and checks that the second now exports
 * the same settings. Each Device has its own settings DataStore and equalizer preferences, while
 * the theme mode and language repositories are shared by both, so the theme set on the source is
 * already present on the target and only per-device settings show the import working.
 */
package com.garrorel.pcradio.data.settings

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.garrorel.pcradio.data.language.AppLanguageRepositoryImpl
import com.garrorel.pcradio.data.theme.ThemeModeRepositoryImpl
import com.garrorel.pcradio.data.theme.ThemeModeStartupStorage
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.settings.AppSettingsBackupImportPreview
import com.garrorel.pcradio.domain.settings.ImportAppSettingsBackupUseCase
import com.garrorel.pcradio.domain.settings.StartupDestination
import com.garrorel.pcradio.domain.settings.TopBarQuickAction
import com.garrorel.pcradio.domain.settings.buildAppSettingsBackupFile
import com.garrorel.pcradio.domain.settings.importableSettingsCount
import com.garrorel.pcradio.domain.theme.ThemeMode
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppSettingsBackupRoundTripTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * One theme repository serves both devices; its DataStore file name has to stay distinct from
     * every other DataStore opened in the same process.
     */
    private val themeModeRepository = ThemeModeRepositoryImpl(
        PreferenceDataStoreFactory.create { File(context.filesDir, "theme_test.preferences_pb") },
        ThemeModeStartupStorage(context.getSharedPreferences("theme_startup_test", Context.MODE_PRIVATE)),
    )
    private val appLanguageRepository = AppLanguageRepositoryImpl(context)

    /**
     * inner so it can reach context and the shared repositories; the name selects both the
     * DataStore file and the equalizer preferences file.
     */
    private inner class Device(name: String) {
        val settings = SettingsRepositoryImpl(PreferenceDataStoreFactory.create { File(context.filesDir, "$name.preferences_pb") })
        val equalizer = EqualizerSettingsRepositoryImpl(context.getSharedPreferences("eq_$name", Context.MODE_PRIVATE))

        // The constant arguments are the same for both devices, so only their settings can make
        // two exports differ.
        suspend fun export() = buildAppSettingsBackupFile(
            settings, themeModeRepository, appLanguageRepository, equalizer, 0L, "1.0", null, null, null,
        )
    }

    @Test
    fun exportedSettingsImportOnAnotherDeviceAsTheSame() = runBlocking {
        val source = Device("source")
        source.settings.setAutoplayOnStart(true)
        source.settings.setTopBarQuickActions(setOf(TopBarQuickAction.SETTINGS, TopBarQuickAction.PREMIUM))
        source.settings.setStationNavigationSourceEnabled(StationNavigationSource.FAVORITES, false)
        source.settings.setStartupDestination(StartupDestination.entries.last())
        source.settings.setCarModeVolumeFraction(0.3f)
        // Starts from the equalizer's current settings and changes only two fields.
        source.equalizer.setSettings(source.equalizer.getSettings().copy(isEqualizerEnabled = true, preampDb = 4))
        themeModeRepository.setThemeMode(ThemeMode.DARK)

        val codec = AppSettingsBackupJsonCodec()
        val exported = source.export()
        val parsed = codec.fromJson(codec.toJson(exported))

        val target = Device("target")
        // Guards against a pass by coincidence: before the import, the fresh target must export
        // different settings.
        assertNotEquals(exported.settings, target.export().settings)
        val result = ImportAppSettingsBackupUseCase(target.settings, themeModeRepository, appLanguageRepository, target.equalizer)
            .invoke(AppSettingsBackupImportPreview("content://backup", "backup.json", parsed, parsed.settings.importableSettingsCount()))

        assertEquals(exported.settings, target.export().settings)
        // The use case must report exactly as many imported settings as the preview counted.
        assertEquals(parsed.settings.importableSettingsCount(), result.importedSettingsCount)
    }
}
