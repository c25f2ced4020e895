/*
 * Holds the chosen backup directory, its display name and its entries, all empty by default.
 */
package com.garrorel.pcradio.data.favorites

import android.net.Uri

data class BackupStorageState(
    val directoryUri: Uri? = null,
    val directoryDisplayName: String? = null,
    val entries: List<Any> = emptyList()
)
