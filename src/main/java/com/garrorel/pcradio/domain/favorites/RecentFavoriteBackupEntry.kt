/*
 * Describes one recent backup: location, name, export time in epoch ms, type, optional size and
 * availability.
 */
package com.garrorel.pcradio.domain.favorites

data class RecentFavoriteBackupEntry(
    val uriString: String,
    val displayName: String,
    val exportedAtEpochMs: Long,
    val mimeType: String,
    val sizeBytes: Long?,
    val isAvailable: Boolean
)
