/*
 * Pure string helpers that derive a parent document ID and build a sanitized .json file name.
 */
@file:JvmName("FavoritesBackupDocumentStoreKt")

package com.garrorel.pcradio.data.favorites

import kotlin.text.Regex

private val FILE_NAME_FORBIDDEN_CHARACTERS = Regex("[\\\\/:*?\"<>|]+")

fun resolveParentDocumentId(documentId: String): String? {
    val normalized = documentId.trim()
    if (normalized.isEmpty()) {
        return null
    }
    val separatorIndex = normalized.lastIndexOf('/')
    // No slash, or one at index 0, gives null; "primary:a/b.json" gives "primary:a".
    if (separatorIndex <= 0) {
        return null
    }
    return normalized.substring(0, separatorIndex).takeIf { parent ->
        parent.isNotBlank() && parent != normalized
    }
}

fun resolveShareFileName(
    displayName: String?,
    fallbackDisplayName: String
): String {
    val source = displayName?.trim()?.takeIf { it.isNotBlank() }
        ?: fallbackDisplayName.trim()
    // Each run of forbidden characters becomes one underscore, so "a:/b" gives "a_b" and then
    // "a_b.json".
    val sanitized = FILE_NAME_FORBIDDEN_CHARACTERS.replace(source, "_")
        .ifBlank { "PCRADIO_Favorites_Backup.json" }
    return if (sanitized.endsWith(".json", ignoreCase = true)) {
        sanitized
    } else {
        "$sanitized.json"
    }
}
