/*
 * Returns a coroutine block that, once launched, has the store take persistable permission for the
 * chosen tree URI.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri

import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore

import kotlinx.coroutines.CoroutineScope

private fun takeBackupTreePermission(
    store: FavoritesBackupDocumentStore,
    treeUri: Uri,
): suspend CoroutineScope.() -> Unit = {
    store.takePersistableDirectoryPermission(treeUri)
}
