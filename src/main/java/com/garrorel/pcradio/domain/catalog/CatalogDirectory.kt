/*
 * The five catalogue directories a filter list can be loaded from.
 */
package com.garrorel.pcradio.domain.catalog

enum class CatalogDirectory {
    Country,
    Genre,
    Language,
    Region,
    City
}
