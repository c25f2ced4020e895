/*
 * Reads a backup preview from the given document and puts the outcome into caller-owned Compose
 * state, either the preview or the generic error text.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.domain.favorites.FavoritesBackupImportPreview
import com.garrorel.pcradio.domain.favorites.ReadFavoritesBackupPreviewUseCase

/**
 * A success leaves backupErrorMessage untouched, and a failure leaves importPreview untouched.
 */
internal suspend fun loadImportPreview(
    readFavoritesBackupPreviewUseCase: ReadFavoritesBackupPreviewUseCase,
    uri: Uri,
    importPreview: MutableState<FavoritesBackupImportPreview?>,
    genericBackupError: String,
    backupErrorMessage: MutableState<String?>,
) {
    // Any failure while reading the backup is reported with the generic message.
    runCatching { readFavoritesBackupPreviewUseCase(uri) }
        .onSuccess { preview -> importPreview.value = preview }
        .onFailure { backupErrorMessage.value = genericBackupError }
}
