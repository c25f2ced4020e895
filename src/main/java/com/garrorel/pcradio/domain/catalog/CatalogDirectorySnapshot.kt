package com.garrorel.pcradio.domain.catalog

/**
 * When isComplete is false, options may hold only part of the list.
 */
data class CatalogDirectorySnapshot(
    val options: List<CatalogFilterOption>,
    /** Whole list was read. */
    val isComplete: Boolean
)
