/*
 * Sorts picker options into a new list by the chosen ordering. Names are compared in lowercase,
 * and ascending id is the final tie-breaker.
 */
package com.garrorel.pcradio.domain.catalog

class OrderCatalogPickerOptionsUseCase {
    operator fun invoke(
        options: List<CatalogFilterOption>,
        ordering: CatalogPickerOrdering,
    ): List<CatalogFilterOption> {
        val comparator = when (ordering) {
            CatalogPickerOrdering.NameAscending -> compareBy<CatalogFilterOption> {
                it.name.lowercase()
            }.thenBy { it.id }
            CatalogPickerOrdering.NameDescending -> compareByDescending<CatalogFilterOption> {
                it.name.lowercase()
            }.thenBy { it.id }
            // Most stations come first, and equal counts fall back to name and then id. For
            // example, counts 9, 5 and 5 named C, B and a sort as C, a, B.
            CatalogPickerOrdering.StationCount -> compareByDescending<CatalogFilterOption> {
                it.stationsCount
            }.then(
                compareBy<CatalogFilterOption> { it.name.lowercase() }
                    .thenBy { it.id },
            )
        }
        return options.sortedWith(comparator)
    }
}
