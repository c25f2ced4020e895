/*
 * Builds the backup storage state from a saved directory URI string and the recent backup entries.
 * The string is parsed into a Uri, its display name is looked up through the document store, and
 * the entries pass through enhanceEntries. JvmName makes the JVM class name BackupStorageStateKt.
 */
@file:JvmName("BackupStorageStateKt")

package com.garrorel.pcradio.data.favorites

import android.net.Uri
import com.garrorel.pcradio.domain.favorites.RecentFavoriteBackupEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn

/**
 * Emits once both inputs have emitted, then again whenever either changes. The work runs on
 * Dispatchers.IO.
 */
fun observeBackupStorage(
    directoryUris: Flow<String?>,
    entries: Flow<List<RecentFavoriteBackupEntry>>,
    documentStore: FavoritesBackupDocumentStore
): Flow<BackupStorageState> =
    combine(directoryUris, entries) { directoryUriValue, documentEntries ->
        val directoryUri = directoryUriValue?.let(Uri::parse)
        // A failure to resolve the name leaves it null instead of failing the flow.
        val displayName = directoryUri?.let { uri ->
            runCatching { documentStore.resolveExportDirectoryDisplayName(uri) }.getOrNull()
        }
        // A null directory string gives a null uri and name, but the entries are still enhanced.
        // Unlike the name lookup, a failure in enhanceEntries is not caught and ends the flow.
        BackupStorageState(
            directoryUri = directoryUri,
            directoryDisplayName = displayName,
            entries = documentStore.enhanceEntries(documentEntries),
        )
    }.flowOn(Dispatchers.IO)
