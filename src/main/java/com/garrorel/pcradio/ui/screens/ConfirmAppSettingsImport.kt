/*
 * Imports a previewed settings backup, then syncs the player's equalizer from preferences and
 * reports alarms; any throw is stored as its message, or the fallback if that is null or blank.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.domain.settings.AppSettingsBackupImportPreview
import com.garrorel.pcradio.domain.settings.ImportAppSettingsBackupUseCase
import com.garrorel.pcradio.player.RadioPlayerViewModel

private suspend fun confirmAppSettingsImport(
    importAppSettingsBackupUseCase: ImportAppSettingsBackupUseCase,
    preview: AppSettingsBackupImportPreview,
    radioPlayerViewModel: RadioPlayerViewModel,
    context: Context,
    onAlarmsImported: () -> Unit,
    appSettingsImportPreview: MutableState<AppSettingsBackupImportPreview?>,
    appSettingsBackupErrorMessage: String,
    appSettingsBackupError: MutableState<String?>
) {
    runCatching {
        importAppSettingsBackupUseCase.invoke(preview)
    }.onSuccess {
        radioPlayerViewModel.refreshEqualizerStateFromPreferences(context)
        // Fires only when the backup's alarms section is non-null, even if that section is empty.
        if (preview.backupFile.settings.alarms != null) {
            onAlarmsImported()
        }
        // Cleared only on success, so a failed import keeps the preview shown beside its error.
        appSettingsImportPreview.value = null
    }.onFailure { throwable ->
        appSettingsBackupError.value = throwable.message?.takeIf(String::isNotBlank)
            ?: appSettingsBackupErrorMessage
    }
}
