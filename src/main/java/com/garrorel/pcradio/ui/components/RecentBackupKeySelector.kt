/*
 * Turns a per-entry key function into an index lookup on items, yielding the key of the entry at
 * that index.
 */
package com.garrorel.pcradio.ui.components

import com.garrorel.pcradio.domain.favorites.RecentFavoriteBackupEntry

class RecentBackupKeySelector(
    private val key: (RecentFavoriteBackupEntry?) -> Any,
    private val items: List<RecentFavoriteBackupEntry>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any = key(items[p1])
}
