/*
 * Runs an export to the configured directory and turns any exception into the shown error: its
 * message if it is non-blank, otherwise the generic text. For example, a blank message yields
 * genericBackupError.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState

private suspend fun exportBackup(
    exportToConfiguredDirectory: suspend (Uri) -> Unit,
    configuredExportDirectoryUri: Uri,
    genericBackupError: String,
    backupErrorMessage: MutableState<String>
) {
    runCatching {
        exportToConfiguredDirectory(configuredExportDirectoryUri)
    }.onFailure { throwable ->
        backupErrorMessage.value = throwable.message?.takeIf(String::isNotBlank) ?: genericBackupError
    }
}
