/*
 * Handles a picked backup directory by taking persistent access to the tree, saving its URI
 * string, bumping a revision counter and, if requested, exporting there. Any exception in these
 * steps becomes the user-visible error message.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore

private suspend fun backupDirectoryLauncher(
    app: PCRadioApp,
    uri: Uri,
    shouldExport: Boolean,
    exportToConfiguredDirectory: suspend (Uri) -> Unit,
    backupDocumentStore: FavoritesBackupDocumentStore,
    backupStorageRevision: MutableState<Int>,
    genericBackupError: String,
    backupErrorMessage: MutableState<String>
) {
    runCatching {
        takeBackupDirectoryPermission(backupDocumentStore, uri)
        app.recentFavoritesBackupRepository.setExportDirectoryUriString(uri.toString())
        // Observers of this state recompose. The counter only moves once permission and saving
        // both succeed.
        backupStorageRevision.value = backupStorageRevision.value + 1
        if (shouldExport) {
            exportToConfiguredDirectory(uri)
        }
    }.onFailure { throwable ->
        backupErrorMessage.value = throwable.message?.takeIf(String::isNotBlank) ?: genericBackupError
    }
}
