/*
 * Builds a fresh backup filename on each call and has the store create that document in the given
 * tree, returning the store's URI or null.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore
import com.garrorel.pcradio.domain.favorites.BuildFavoritesBackupFilenameUseCase

private suspend fun createBackupTargetUri(
    backupDocumentStore: FavoritesBackupDocumentStore,
    treeUri: Uri,
    buildFavoritesBackupFilenameUseCase: BuildFavoritesBackupFilenameUseCase
): Uri? = backupDocumentStore.createDocumentInTree(treeUri, buildFavoritesBackupFilenameUseCase())
