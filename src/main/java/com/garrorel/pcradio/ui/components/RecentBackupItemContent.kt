/*
 * Renders one recent-backup row for a lazy list index by looking the entry up in items and binding
 * each of the four row actions to that entry's uriString.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.garrorel.pcradio.domain.favorites.RecentFavoriteBackupEntry

class RecentBackupItemContent(
    private val items: List<RecentFavoriteBackupEntry>,
    private val onImportRecentBackup: (String) -> Unit,
    private val onShareRecentBackup: (String) -> Unit,
    private val onOpenRecentBackup: (String) -> Unit,
    private val onRemoveRecentBackup: (String) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val backup = items[index]
        // Each callback captures this backup, so an action reports the uri of the row it was drawn
        // for.
        FavoriteRecentBackupRow(
            backup = backup,
            onImport = { onImportRecentBackup(backup.uriString) },
            onShare = { onShareRecentBackup(backup.uriString) },
            onOpen = { onOpenRecentBackup(backup.uriString) },
            onRemove = { onRemoveRecentBackup(backup.uriString) }
        )
    }
}
