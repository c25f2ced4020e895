/*
 * Parses a stored URI string and reads an app settings backup preview from it, then writes either
 * the preview or the caller's error message into Compose state.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.domain.settings.AppSettingsBackupImportPreview
import com.garrorel.pcradio.domain.settings.ReadAppSettingsBackupPreviewUseCase

internal suspend fun loadAppSettingsImportPreview(
    readAppSettingsBackupPreviewUseCase: ReadAppSettingsBackupPreviewUseCase,
    uriString: String,
    appSettingsImportPreview: MutableState<AppSettingsBackupImportPreview?>,
    appSettingsBackupErrorMessage: String,
    appSettingsBackupError: MutableState<String?>,
) {
    // Failures from both Uri.parse and the read end up in onFailure, and neither state is cleared
    // first, so a failed load leaves any earlier preview in place.
    runCatching { readAppSettingsBackupPreviewUseCase(Uri.parse(uriString)) }
        .onSuccess { preview -> appSettingsImportPreview.value = preview }
        .onFailure { appSettingsBackupError.value = appSettingsBackupErrorMessage }
}
