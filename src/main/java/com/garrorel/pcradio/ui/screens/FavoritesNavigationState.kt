/*
 * Chooses the starting tab of the favorites screen from a stored tab key.
 */
package com.garrorel.pcradio.ui.screens

internal fun resolveFavoritesInitialTab(
    preferredRootTabKey: String?,
    hasPendingBackupRestore: Boolean,
): FavoritesTab {
    // A pending restore takes priority over any stored key.
    if (hasPendingBackupRestore) return FavoritesTab.BACKUP

    val preferredRootTab = resolveFavoritesRootTabKey(preferredRootTabKey)
        ?.let { key -> FavoritesTab.entries.firstOrNull { it.storageKey == key } }
    return preferredRootTab ?: FavoritesTab.FAVORITES
}

/**
 * BACKUP is excluded here, so a stored backup key, or a key that matches no tab, returns null, and
 * the initial tab then falls back to FAVORITES.
 */
internal fun resolveFavoritesRootTabKey(targetKey: String?): String? {
    return FavoritesTab.entries
        .asSequence()
        .filter { it != FavoritesTab.BACKUP }
        .firstOrNull { it.storageKey == targetKey }
        ?.storageKey
}
