package com.garrorel.pcradio.domain.catalog

/**
 * A null nextPage means no page follows; options carry no element type.
 */
data class CatalogGenrePage(
    val options: List<CatalogFilterOption>,
    /** Next page to fetch, or `null` when there is none. */
    val nextPage: Int? = null
)
