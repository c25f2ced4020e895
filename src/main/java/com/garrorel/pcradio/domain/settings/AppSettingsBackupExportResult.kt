/*
 * Result of a settings export: the recent backup entry plus how many settings were exported.
 */
package com.garrorel.pcradio.domain.settings

import com.garrorel.pcradio.domain.favorites.RecentFavoriteBackupEntry

data class AppSettingsBackupExportResult(
    val recentEntry: RecentFavoriteBackupEntry,
    val exportedSettingsCount: Int
) {
    val displayName: String
        get() = recentEntry.displayName
}
