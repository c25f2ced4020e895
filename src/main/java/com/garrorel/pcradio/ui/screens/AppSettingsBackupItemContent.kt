/*
 * Renders one recent-backup row for a lazy list index. It casts the item at that index to
 * RecentFavoriteBackupEntry and binds every row action to that entry's uriString.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.garrorel.pcradio.domain.favorites.RecentFavoriteBackupEntry

private class AppSettingsBackupItemContent(
    private val items: List<Any?>,
    private val onImportRecentBackup: (String) -> Unit,
    private val onShareRecentBackup: (String) -> Unit,
    private val onOpenRecentBackup: (String) -> Unit,
    private val onRemoveRecentBackup: (String) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws if items holds anything else at this index, so items must contain only
        // backup entries.
        val item = items[index] as RecentFavoriteBackupEntry
        // All four actions pass the same uriString and differ only in which handler receives it.
        AppSettingsRecentBackupRow(
            item = item,
            onRestore = { onImportRecentBackup(item.uriString) },
            onShare = { onShareRecentBackup(item.uriString) },
            onOpen = { onOpenRecentBackup(item.uriString) },
            onRemove = { onRemoveRecentBackup(item.uriString) },
        )
    }
}
