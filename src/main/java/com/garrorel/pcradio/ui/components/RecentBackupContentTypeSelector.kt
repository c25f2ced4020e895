/*
 * Turns a per-entry content-type function into an index lookup on items; an index outside the list
 * throws.
 */
package com.garrorel.pcradio.ui.components

import com.garrorel.pcradio.domain.favorites.RecentFavoriteBackupEntry

class RecentBackupContentTypeSelector(
    private val contentType: (RecentFavoriteBackupEntry?) -> Any?,
    private val items: List<RecentFavoriteBackupEntry>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
