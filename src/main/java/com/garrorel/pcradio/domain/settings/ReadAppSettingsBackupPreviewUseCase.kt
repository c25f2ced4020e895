/*
 * Builds an import preview from a settings backup document: reads and decodes it on the IO
 * dispatcher, then records its Uri string, display name and importable settings count.
 */
package com.garrorel.pcradio.domain.settings

import android.net.Uri
import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore
import com.garrorel.pcradio.data.settings.AppSettingsBackupJsonCodec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReadAppSettingsBackupPreviewUseCase(
    private val documentStore: FavoritesBackupDocumentStore,
    private val backupJsonCodec: AppSettingsBackupJsonCodec
) {
    suspend operator fun invoke(uri: Uri): AppSettingsBackupImportPreview = withContext(Dispatchers.IO) {
        // Read or decode failures propagate to the caller uncaught, so no preview is built.
        val backup = backupJsonCodec.fromJson(documentStore.readText(uri))
        // The display name falls back to a newly generated backup filename.
        AppSettingsBackupImportPreview(
            sourceUriString = uri.toString(),
            displayName = documentStore.resolveDisplayName(uri) ?: BuildAppSettingsBackupFilenameUseCase().invoke(),
            backupFile = backup,
            importableSettingsCount = backup.settings.importableSettingsCount()
        )
    }
}
