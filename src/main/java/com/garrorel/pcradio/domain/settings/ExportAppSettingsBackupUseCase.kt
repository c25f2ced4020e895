/*
 * Exports the app's settings to a caller-chosen document URI. It gathers values from the settings,
 * theme, language and equalizer repositories into one backup object. The catalog, filter and alarm
 * repositories are passed along as given, even when null. The backup is encoded to JSON by the
 * codec and written through the document store. The store then builds a recent-entry record for
 * that document, which is returned with the count of importable settings.
 */
package com.garrorel.pcradio.domain.settings

import android.net.Uri

import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore
import com.garrorel.pcradio.data.settings.AppSettingsBackupJsonCodec
import com.garrorel.pcradio.domain.alarm.AlarmRepository
import com.garrorel.pcradio.domain.catalog.StationCatalogPreferencesRepository
import com.garrorel.pcradio.domain.filter.StationListFilterSelectionRepository
import com.garrorel.pcradio.domain.language.AppLanguageRepository
import com.garrorel.pcradio.domain.theme.ThemeModeRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExportAppSettingsBackupUseCase(
    private val settingsRepository: SettingsRepository,
    private val themeModeRepository: ThemeModeRepository,
    private val appLanguageRepository: AppLanguageRepository,
    private val equalizerSettingsRepository: EqualizerSettingsRepository,
    private val backupJsonCodec: AppSettingsBackupJsonCodec,
    private val documentStore: FavoritesBackupDocumentStore,
    private val appVersionName: String,
    private val stationCatalogPreferencesRepository: StationCatalogPreferencesRepository?,
    private val stationListFilterSelectionRepository: StationListFilterSelectionRepository?,
    private val alarmRepository: AlarmRepository?,
) {
    /**
     * The whole export runs on Dispatchers.IO, so it can be called from the main thread. Any
     * exception from building, encoding or writing reaches the caller.
     */
    suspend operator fun invoke(uri: Uri): AppSettingsBackupExportResult = withContext(Dispatchers.IO) {
        // This timestamp is read once and reused for the backup's update time, the recent entry
        // and the fallback filename, so all three match.
        val nowMs = System.currentTimeMillis()
        val backup = buildAppSettingsBackupFile(
            repository = settingsRepository,
            themeModeRepository = themeModeRepository,
            appLanguageRepository = appLanguageRepository,
            equalizerSettingsRepository = equalizerSettingsRepository,
            updatedAtEpochMillis = nowMs,
            appVersionName = appVersionName,
            stationCatalogPreferencesRepository = stationCatalogPreferencesRepository,
            stationListFilterSelectionRepository = stationListFilterSelectionRepository,
            alarmRepository = alarmRepository,
        )
        // The write comes before the recent entry is built, so a failed write throws and no entry
        // is returned.
        documentStore.writeText(
            uri = uri,
            text = backupJsonCodec.toJson(backup),
        )
        val recentEntry = documentStore.buildRecentEntry(
            uri = uri,
            timestampMillis = nowMs,
            fallbackDisplayName = BuildAppSettingsBackupFilenameUseCase().invoke(nowMs),
        )
        // The count comes from the same backup object that was written, so it matches the file's
        // contents.
        AppSettingsBackupExportResult(
            recentEntry = recentEntry,
            exportedSettingsCount = backup.settings.importableSettingsCount(),
        )
    }
}
