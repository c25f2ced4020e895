/*
 * Holds one custom catalog genre tab's fields as a backup record.
 */
package com.garrorel.pcradio.domain.settings

data class AppSettingsCatalogGenreTabBackup(
    val genreId: Int,
    val title: String,
    val stationsCount: Int,
    val isSubgenre: Boolean
)
