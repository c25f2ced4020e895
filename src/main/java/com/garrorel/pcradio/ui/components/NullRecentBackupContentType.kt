/*
 * A content-type function that returns null for every backup entry it is given.
 */
package com.garrorel.pcradio.ui.components

import com.garrorel.pcradio.domain.favorites.RecentFavoriteBackupEntry

object NullRecentBackupContentType : (RecentFavoriteBackupEntry?) -> Nothing? {
    override fun invoke(p1: RecentFavoriteBackupEntry?): Nothing? = null
}
