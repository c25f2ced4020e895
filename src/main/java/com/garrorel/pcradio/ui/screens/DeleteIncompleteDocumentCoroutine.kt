/*
 * Passes the target URI straight to the store's incomplete-document deletion and adds no error
 * handling of its own.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore

private suspend fun deleteIncompleteDocument(
    backupDocumentStore: FavoritesBackupDocumentStore,
    targetUri: Uri
) {
    backupDocumentStore.deleteIncompleteDocument(targetUri)
}
