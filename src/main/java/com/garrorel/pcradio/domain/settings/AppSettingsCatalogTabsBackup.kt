/*
 * Holds catalog tab settings for backup; each field is nullable, so any part may be absent.
 */
package com.garrorel.pcradio.domain.settings

data class AppSettingsCatalogTabsBackup(
    val order: List<CatalogTab>?,
    val enabled: List<CatalogTab>?,
    val customGenreTabs: List<CatalogGenreTab>?,
    val customEnabledKeys: List<String>?,
    val entryOrder: List<String>?
)
