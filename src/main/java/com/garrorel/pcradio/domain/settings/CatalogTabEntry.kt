/*
 * Models catalog tab entries by storage key; a System entry reuses its tab's key.
 */
package com.garrorel.pcradio.domain.settings

sealed interface CatalogTabEntry {
    val storageKey: String

    data class System(
        val tab: CatalogTab
    ) : CatalogTabEntry {
        override val storageKey: String = tab.storageKey
    }
}
