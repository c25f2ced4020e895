/*
 * Builds the requested backup filename with the filename use case, then asks the favorites backup
 * document store to create a document with that name inside the chosen tree URI, returning the
 * store's result.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore
import com.garrorel.pcradio.domain.settings.BuildAppSettingsBackupFilenameUseCase

internal fun createAppSettingsBackupDocument(
    appSettingsBackupDocumentStore: FavoritesBackupDocumentStore,
    treeUri: Uri,
    buildAppSettingsBackupFilenameUseCase: BuildAppSettingsBackupFilenameUseCase
) = appSettingsBackupDocumentStore.createDocumentInTree(
    treeUri = treeUri,
    requestedDisplayName = buildAppSettingsBackupFilenameUseCase(),
)
