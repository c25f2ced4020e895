package com.garrorel.pcradio.domain.catalog

/**
 * Elements of the filter system for the Catalog screen
 */
data class CatalogFilterOption(
    val id: Int,
    val name: String,
    val flagUrl: String? = null,
    val isSubgenre: Boolean = false,
    val imageUrl: String? = null,
    val parentId: Int? = null,
    val stationsCount: Int = 0
) {
    /**
     * Returns true if the item is a top-level genre (not a subgenre).
     */
    fun isParentGenre(): Boolean = !isSubgenre && parentId == null
}
