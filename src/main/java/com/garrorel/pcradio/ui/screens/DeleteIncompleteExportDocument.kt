/*
 * Forwards the URI to the store's deleteIncompleteDocument call and does no other work.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore

internal fun deleteIncompleteExportDocument(
    store: FavoritesBackupDocumentStore,
    targetUri: Uri
) {
    store.deleteIncompleteDocument(targetUri)
}
