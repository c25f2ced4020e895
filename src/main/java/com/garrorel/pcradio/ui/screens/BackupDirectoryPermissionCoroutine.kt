/*
 * Takes persistable access to a document tree on the IO dispatcher, keeping the store call off the
 * caller's dispatcher.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun takeBackupDirectoryPermission(
    backupDocumentStore: FavoritesBackupDocumentStore,
    treeUri: Uri
) {
    withContext(Dispatchers.IO) {
        backupDocumentStore.takePersistableDirectoryPermission(treeUri)
    }
}
