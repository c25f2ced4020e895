/*
 * Groups catalog tab order and enabled tabs with custom genre tabs. By default, custom tabs are
 * enabled and placed after the system tabs in the entry order.
 */
package com.garrorel.pcradio.domain.settings

data class CatalogTabSettings(
    val order: List<CatalogTab> = CatalogTab.defaultOrder,
    val enabled: Set<CatalogTab> = CatalogTab.defaultEnabled,
    val customGenreTabs: List<CatalogGenreTab> = emptyList(),
    val customEnabledKeys: Set<String> = customGenreTabs.map { it.storageKey }.toSet(),
    val entryOrder: List<String> = order.map { it.storageKey } + customGenreTabs.map { it.storageKey }
)
