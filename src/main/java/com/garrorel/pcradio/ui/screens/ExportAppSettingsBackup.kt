/*
 * Runs the injected export for the configured directory and turns any throw into the error state's
 * text, using the fallback when the message is null or blank; success leaves that state untouched.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState

internal suspend fun exportAppSettingsBackup(
    exportAppSettingsToConfiguredDirectory: suspend (Uri) -> Unit,
    configuredExportDirectoryUri: Uri,
    appSettingsBackupErrorMessage: String,
    appSettingsBackupError: MutableState<String?>
) {
    runCatching {
        exportAppSettingsToConfiguredDirectory(configuredExportDirectoryUri)
    }.onFailure { throwable ->
        appSettingsBackupError.value = throwable.message?.takeIf(String::isNotBlank)
            ?: appSettingsBackupErrorMessage
    }
}
