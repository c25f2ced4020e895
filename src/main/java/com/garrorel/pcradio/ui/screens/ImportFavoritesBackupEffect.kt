/*
 * Runs a favorites backup import once for each preview. On success it clears the preview,
 * publishes the result and reloads the view model's data. On failure it shows the exception's
 * message.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.favorites.FavoritesBackupImportPreview
import com.garrorel.pcradio.domain.favorites.FavoritesBackupImportResult
import com.garrorel.pcradio.domain.favorites.ImportFavoritesBackupUseCase
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

@Composable
fun ImportFavoritesBackupEffect(
    importFavoritesBackupUseCase: ImportFavoritesBackupUseCase,
    preview: FavoritesBackupImportPreview,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
    importPreviewState: MutableState<FavoritesBackupImportPreview?>,
    importResultState: MutableState<FavoritesBackupImportResult?>,
    genericBackupError: String,
    backupErrorMessageState: MutableState<String?>,
) {
    // The effect is keyed on preview, so a new preview cancels any import still running and starts
    // a new one.
    LaunchedEffect(preview) {
        // runCatching also catches CancellationException, so onFailure has to rethrow it for
        // cancellation to propagate.
        val result = runCatching { importFavoritesBackupUseCase(preview) }
        result.onSuccess { importResult ->
            importPreviewState.value = null
            importResultState.value = importResult
            // The reloads of folders, genre positions and favorites run in this order, and only
            // after the import succeeds.
            favoriteStationsViewModel.loadFolders()
            favoriteStationsViewModel.reloadFavoriteGenrePositions()
            favoriteStationsViewModel.refreshFavoritesIfChanged(api)
        }
        result.onFailure { throwable ->
            if (throwable is CancellationException) throw throwable
            // A null or blank exception message falls back to genericBackupError.
            backupErrorMessageState.value =
                throwable.message?.takeIf { it.isNotBlank() } ?: genericBackupError
        }
    }
}
