/*
 * Pairs a showcase section's total count with the list of items it carries.
 */
package com.garrorel.pcradio.domain.catalog

data class CatalogShowcaseSection<T>(
    val total: Int,
    val items: List<T>,
)
