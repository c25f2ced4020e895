/*
 * Reads an app settings backup preview directly from an already parsed document URI, then writes
 * either the preview or the caller's error message into Compose state.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.domain.settings.AppSettingsBackupImportPreview
import com.garrorel.pcradio.domain.settings.ReadAppSettingsBackupPreviewUseCase

internal suspend fun openAppSettingsBackupDocument(
    readAppSettingsBackupPreviewUseCase: ReadAppSettingsBackupPreviewUseCase,
    uri: Uri,
    appSettingsImportPreview: MutableState<AppSettingsBackupImportPreview?>,
    appSettingsBackupErrorMessage: String,
    appSettingsBackupError: MutableState<String?>,
) {
    // Only one of the two states is set on each call, so a success leaves any earlier error
    // message and a failure leaves any earlier preview.
    runCatching { readAppSettingsBackupPreviewUseCase(uri) }
        .onSuccess { preview -> appSettingsImportPreview.value = preview }
        .onFailure { appSettingsBackupError.value = appSettingsBackupErrorMessage }
}
