/*
 * Wraps the content resolver, the Storage Access Framework and a FileProvider for favorites backup
 * files. queryMetadata is the shared probe: a null result marks a document unreachable, and the
 * recent-entry, name and MIME helpers take their fallbacks from it. Export runs through
 * createDocumentInTree, which finds or creates a PCRADIO folder and picks an unused name before
 * writeText fills it. Sharing copies the file into a capped cache folder behind a FileProvider
 * URI.
 */
package com.garrorel.pcradio.data.favorites

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import com.garrorel.pcradio.domain.favorites.RecentFavoriteBackupEntry
import java.io.File
import java.io.IOException

class FavoritesBackupDocumentStore(
    private val context: Context
) {

    /**
     * Returns null when no stream opens, the query yields no cursor or row, or anything throws.
     * The returns inside the lambdas exit queryMetadata directly. A blank name, a missing or null
     * size, or a failing getType only nulls that one field.
     */
    fun queryMetadata(uri: Uri): DocumentMetadata? {
        return runCatching {
            // Opening the stream checks that the document is still reachable.
            context.contentResolver.openInputStream(uri)?.close() ?: return null
            context.contentResolver.query(
                uri,
                arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE),
                null,
                null,
                null
            )?.use { cursor ->
                if (!cursor.moveToFirst()) {
                    return null
                }
                DocumentMetadata(
                    displayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        .takeIf { it >= 0 }
                        ?.let { cursor.getString(it) }
                        ?.takeIf(String::isNotBlank),
                    sizeBytes = cursor.getColumnIndex(OpenableColumns.SIZE)
                        .takeIf { it >= 0 && !cursor.isNull(it) }
                        ?.let(cursor::getLong),
                    mimeType = runCatching { context.contentResolver.getType(uri) }.getOrNull()
                )
            }
        }.getOrNull()
    }

    fun resolveDisplayName(uri: Uri): String? {
        return queryMetadata(uri)?.displayName
    }

    /**
     * Falls back to application/json both for an unreachable document and for one whose provider
     * reports no type.
     */
    fun resolveMimeType(uri: Uri): String {
        return queryMetadata(uri)?.mimeType ?: "application/json"
    }

    fun buildOpenTreeInFilesIntent(treeUri: Uri): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
            putInitialUriExtra(this, treeUri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /**
     * Prefers a tree picker opened at the document's parent. When no parent can be derived, as for
     * a non-document URI or a top-level ID, it uses a single-document picker filtered by the
     * file's MIME type.
     */
    fun buildOpenInFilesIntent(uri: Uri): Intent {
        val parentDocumentUri = resolveParentDocumentUri(uri)
        if (parentDocumentUri != null) {
            return Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                putInitialUriExtra(this, parentDocumentUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
        return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = resolveMimeType(uri)
            putInitialUriExtra(this, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /**
     * An unreachable URI still yields an entry with the fallback name, application/json, a null
     * size and isAvailable false.
     */
    fun buildRecentEntry(
        uri: Uri,
        timestampMillis: Long,
        fallbackDisplayName: String
    ): RecentFavoriteBackupEntry {
        val metadata = queryMetadata(uri)
        return RecentFavoriteBackupEntry(
            uriString = uri.toString(),
            displayName = metadata?.displayName ?: fallbackDisplayName,
            exportedAtEpochMs = timestampMillis,
            mimeType = metadata?.mimeType ?: "application/json",
            sizeBytes = metadata?.sizeBytes,
            isAvailable = metadata != null
        )
    }

    /**
     * Order and count are kept. Unparsable or unreachable entries keep their stored fields with
     * isAvailable false, and fresh non-null values override stored ones.
     */
    fun enhanceEntries(entries: List<RecentFavoriteBackupEntry>): List<RecentFavoriteBackupEntry> {
        return entries.map { entry ->
            val uri = runCatching { entry.uriString.toUri() }.getOrNull()
            // A parse that throws marks only this entry unavailable instead of aborting the whole
            // list.
            if (uri == null) {
                entry.copy(isAvailable = false)
            } else {
                val metadata = queryMetadata(uri)
                if (metadata == null) {
                    entry.copy(isAvailable = false)
                } else {
                    entry.copy(
                        displayName = metadata.displayName ?: entry.displayName,
                        mimeType = metadata.mimeType ?: entry.mimeType,
                        sizeBytes = metadata.sizeBytes ?: entry.sizeBytes,
                        isAvailable = true
                    )
                }
            }
        }
    }

    /**
     * The copy is named only from fallbackDisplayName, so it overwrites a cached file of the same
     * name. Pruning runs before the copy, so the new file is never deleted. getUriForFile needs a
     * FileProvider declared with this authority.
     */
    @Throws(IOException::class)
    fun createShareableUri(sourceUri: Uri, fallbackDisplayName: String): Uri {
        val shareFileName = resolveShareFileName(
            displayName = fallbackDisplayName,
            fallbackDisplayName = fallbackDisplayName
        )
        val shareDirectory = File(context.cacheDir, "favorites_backup_share").apply { mkdirs() }
        clearStaleShareFiles(shareDirectory)
        val destinationFile = File(shareDirectory, shareFileName)
        // A null stream ends in IllegalStateException from error; exceptions raised by the copy
        // itself propagate unchanged.
        context.contentResolver.openInputStream(sourceUri)?.use { input ->
            destinationFile.outputStream().use { output ->
                input.copyTo(output)
            }
        } ?: error("Unable to prepare favorites backup file for sharing.")

        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.favorites-backup-provider",
            destinationFile
        )
    }

    /**
     * After taking read and write access, it checks that the grant is actually listed, turning a
     * silent miss into IllegalStateException.
     */
    fun takePersistableDirectoryPermission(uri: Uri) {
        context.contentResolver.takePersistableUriPermission(
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        val hasPermission = context.contentResolver.persistedUriPermissions.any { permission ->
            permission.uri == uri &&
                permission.isReadPermission &&
                permission.isWritePermission
        }
        if (!hasPermission) {
            error("Unable to retain access to the backup folder.")
        }
    }

    /**
     * Builds a label for the export target without creating anything. A tree named PCRADIO, in any
     * case, is itself the target; otherwise an existing PCRADIO child is used. With no such child,
     * it predicts the path: root "Download" gives "Download/PCRADIO".
     */
    fun resolveExportDirectoryDisplayName(treeUri: Uri): String? {
        val treeDocument = DocumentFile.fromTreeUri(context, treeUri) ?: return null
        if (!treeDocument.exists() || !treeDocument.isDirectory) {
            return null
        }
        val rootName = treeDocument.name?.takeIf { it.isNotBlank() }
        val currentFavoritesDirectory = if (rootName.equals(BACKUP_DIRECTORY_NAME, ignoreCase = true)) {
            treeDocument
        } else {
            treeDocument.findFile(BACKUP_DIRECTORY_NAME)
                ?.takeIf { it.exists() && it.isDirectory }
        } ?: return if (rootName != null) {
            "$rootName/$BACKUP_DIRECTORY_NAME"
        } else {
            BACKUP_DIRECTORY_NAME
        }
        val directoryName = currentFavoritesDirectory.name
            ?.takeIf { it.isNotBlank() }
            ?: BACKUP_DIRECTORY_NAME
        return when {
            rootName.isNullOrBlank() -> directoryName
            // When the tree is the PCRADIO folder itself, its name is shown once rather than as
            // "PCRADIO/PCRADIO".
            rootName.equals(directoryName, ignoreCase = true) -> directoryName
            else -> "$rootName/$directoryName"
        }
    }

    /**
     * Mode "wt" truncates the file, so a shorter backup leaves no tail of the previous one.
     */
    fun writeText(uri: Uri, text: String) {
        context.contentResolver.openOutputStream(uri, "wt")?.bufferedWriter()?.use { writer ->
            writer.write(text)
        } ?: error("Unable to write favorites backup file.")
    }

    /**
     * The return inside use exits with the whole text; reaching error means the resolver gave no
     * stream.
     */
    fun readText(uri: Uri): String {
        context.contentResolver.openInputStream(uri)?.bufferedReader()?.use { reader ->
            return reader.readText()
        }
        error("Unable to read favorites backup file.")
    }

    /**
     * Requested "fav:1" becomes "fav_1.json", or "fav_1_1.json" if that name is taken. The same
     * name is passed as both the name and its fallback.
     */
    fun createDocumentInTree(treeUri: Uri, requestedDisplayName: String): Uri {
        val treeDocument = DocumentFile.fromTreeUri(context, treeUri)
            ?.takeIf { it.exists() && it.isDirectory }
            ?: error("Unable to access favorites backup folder.")
        val backupDirectory = resolveOrCreateBackupDirectory(treeDocument)
        val displayName = buildUniqueDocumentName(
            parent = backupDirectory,
            preferredDisplayName = resolveShareFileName(
                displayName = requestedDisplayName,
                fallbackDisplayName = requestedDisplayName
            )
        )
        val createdFile = backupDirectory.createFile("application/json", displayName)
        return createdFile?.uri ?: error("Unable to create favorites backup file.")
    }

    /**
     * Best-effort cleanup: every exception is swallowed, so callers learn nothing about whether
     * the document is gone.
     */
    fun deleteIncompleteDocument(uri: Uri) {
        runCatching {
            DocumentsContract.deleteDocument(context.contentResolver, uri)
        }
    }

    /**
     * Keeps the SHARE_CACHE_LIMIT most recently modified files, so 9 files leave the 6 newest. A
     * null listing skips pruning.
     */
    fun clearStaleShareFiles(shareDirectory: File) {
        val staleFiles = shareDirectory.listFiles()
            ?.sortedByDescending(File::lastModified)
            ?.drop(SHARE_CACHE_LIMIT)
            ?: return
        staleFiles.forEach(File::delete)
    }

    /**
     * A tree already named PCRADIO is used directly, so no nested PCRADIO folder is made.
     * Otherwise it reuses a PCRADIO directory child or creates one.
     */
    fun resolveOrCreateBackupDirectory(treeDocument: DocumentFile): DocumentFile {
        val rootDisplayName = treeDocument.name?.trim()
        if (rootDisplayName.equals(BACKUP_DIRECTORY_NAME, ignoreCase = true)) {
            return treeDocument
        }
        val existingDirectory = treeDocument.findFile(BACKUP_DIRECTORY_NAME)
            ?.takeIf { file -> file.exists() && file.isDirectory }
        if (existingDirectory != null) {
            return existingDirectory
        }
        return treeDocument.createDirectory(BACKUP_DIRECTORY_NAME)
            ?: error("Unable to create favorites backup folder.")
    }

    /**
     * Appends _1, _2 and so on before the last dot until findFile finds nothing. A leading dot or
     * no dot puts the suffix at the end, so ".json" becomes ".json_1". Each attempt costs one
     * provider lookup.
     */
    fun buildUniqueDocumentName(
        parent: DocumentFile,
        preferredDisplayName: String
    ): String {
        if (parent.findFile(preferredDisplayName) == null) {
            return preferredDisplayName
        }
        val lastDotIndex = preferredDisplayName.lastIndexOf('.')
        val baseName = if (lastDotIndex > 0) {
            preferredDisplayName.substring(0, lastDotIndex)
        } else {
            preferredDisplayName
        }
        val extension = if (lastDotIndex > 0) {
            preferredDisplayName.substring(lastDotIndex)
        } else {
            ""
        }
        return generateSequence(1) { it + 1 }
            .map { attempt -> "${baseName}_$attempt$extension" }
            .first { candidate -> parent.findFile(candidate) == null }
    }

    /**
     * EXTRA_INITIAL_URI exists only from API 26, so older pickers open at their default location.
     */
    fun putInitialUriExtra(intent: Intent, uri: Uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        }
    }

    /**
     * ID "primary:Download/PCRADIO/a.json" yields the document URI for "primary:Download/PCRADIO"
     * under the same authority. buildDocumentUri takes no tree, so the result is a plain document
     * URI.
     */
    fun resolveParentDocumentUri(uri: Uri): Uri? {
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return null
        }
        val authority = uri.authority ?: return null
        val documentId = runCatching { DocumentsContract.getDocumentId(uri) }.getOrNull() ?: return null
        val parentDocumentId = resolveParentDocumentId(documentId) ?: return null
        return runCatching {
            DocumentsContract.buildDocumentUri(authority, parentDocumentId)
        }.getOrNull()
    }

    private companion object {
        /**
         * How many earlier share copies survive each prune.
         */
        const val SHARE_CACHE_LIMIT = 6
        const val BACKUP_DIRECTORY_NAME = "PCRADIO"
    }
}
