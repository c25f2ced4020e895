/*
 * Adopts a chosen backup directory: removes an incomplete export document there off the main
 * thread, stores the URI as the export directory, then optionally exports. A throw at any step
 * skips the remaining ones and becomes the error text.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun handleAppSettingsBackupDirectory(
    app: PCRadioApp,
    treeUri: Uri,
    shouldExport: Boolean,
    exportAppSettingsToConfiguredDirectory: suspend (Uri) -> Unit,
    store: FavoritesBackupDocumentStore,
    backupStorageRevision: MutableState<Int>,
    appSettingsBackupErrorMessage: String,
    appSettingsBackupError: MutableState<String?>
) {
    runCatching {
        withContext(Dispatchers.IO) {
            deleteIncompleteExportDocument(store, treeUri)
        }
        app.recentFavoritesBackupRepository.setExportDirectoryUriString(treeUri.toString())
        // Bumped after the URI is saved so readers of this counter see the new directory.
        backupStorageRevision.value += 1
        if (shouldExport) {
            exportAppSettingsToConfiguredDirectory(treeUri)
        }
    }.onFailure { throwable ->
        appSettingsBackupError.value = throwable.message?.takeIf(String::isNotBlank)
            ?: appSettingsBackupErrorMessage
    }
}
