/*
 * Holds a favorite filter's id, name and added-at timestamp as a backup record.
 */
package com.garrorel.pcradio.domain.settings

data class AppSettingsFavoriteFilterBackup(
    val id: Int,
    val name: String,
    val addedAt: Long
)
