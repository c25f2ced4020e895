/*
 * Exports app settings from one repository to a document, reads the document back as a preview,
 * and imports it into a second, fresh repository, checking that two changed settings arrive. The
 * document lives in memory: Robolectric's content resolver shadow writes the export into a byte
 * buffer and serves those bytes when the same URI is read. Theme and language repositories are
 * shared by both sides, while settings and equalizer storage use separate names so the target
 * starts from its defaults.
 */
package com.garrorel.pcradio.domain.settings

import android.content.Context
import android.net.Uri
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore
import com.garrorel.pcradio.data.language.AppLanguageRepositoryImpl
import com.garrorel.pcradio.data.settings.AppSettingsBackupJsonCodec
import com.garrorel.pcradio.data.settings.EqualizerSettingsRepositoryImpl
import com.garrorel.pcradio.data.settings.SettingsRepositoryImpl
import com.garrorel.pcradio.data.theme.ThemeModeRepositoryImpl
import com.garrorel.pcradio.data.theme.ThemeModeStartupStorage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsBackupFileTest {
    private val context = RuntimeEnvironment.getApplication()
    private val store = FavoritesBackupDocumentStore(context)
    private val codec = AppSettingsBackupJsonCodec()
    private val theme = ThemeModeRepositoryImpl(
        PreferenceDataStoreFactory.create { File(context.filesDir, "backup_theme.preferences_pb") },
        ThemeModeStartupStorage(context.getSharedPreferences("backup_theme", Context.MODE_PRIVATE)),
    )
    private val language = AppLanguageRepositoryImpl(context)

    /**
     * Each name gets its own DataStore file, so source and target hold separate settings.
     */
    private fun settings(name: String) =
        SettingsRepositoryImpl(PreferenceDataStoreFactory.create { File(context.filesDir, "$name.preferences_pb") })

    private fun equalizer(name: String) = EqualizerSettingsRepositoryImpl(context.getSharedPreferences(name, Context.MODE_PRIVATE))

    @Test
    fun settingsExportedToAFileComeBackOnImport() = runBlocking {
        val source = settings("backup_source")
        source.setAutoplayOnStart(true)
        source.setRetentionNotificationsEnabled(false)
        // The picked document, as the system's document provider would serve it.
        val file = Uri.parse("content://documents/settings-backup.json")
        val document = ByteArrayOutputStream()
        shadowOf(context.contentResolver).apply {
            registerOutputStream(file, document)
            // A supplier rather than a fixed stream: each read gets a fresh stream over whatever
            // has been written by then, so the import sees the export.
            registerInputStreamSupplier(file) { ByteArrayInputStream(document.toByteArray()) }
        }

        val exported = ExportAppSettingsBackupUseCase(
            source, theme, language, equalizer("eq_source"), codec, store, "1.0", null, null, null,
        ).invoke(file)
        val preview = ReadAppSettingsBackupPreviewUseCase(store, codec).invoke(file)
        // Every setting the export counted must also be importable from the preview read back from
        // the same file.
        assertEquals(exported.exportedSettingsCount, preview.importableSettingsCount)
        assertEquals(file.toString(), preview.sourceUriString)

        val target = settings("backup_target")
        // The target starts with autoplay off, so a later true can only come from the import.
        assertFalse(target.getAutoplayOnStart())
        ImportAppSettingsBackupUseCase(target, theme, language, equalizer("eq_target")).invoke(preview)
        assertTrue(target.getAutoplayOnStart())
        assertFalse(target.getRetentionNotificationsEnabled())
    }
}
