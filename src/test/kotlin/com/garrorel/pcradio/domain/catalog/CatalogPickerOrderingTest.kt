/*
 * Checks how the catalog picker orders filter options in each mode, using two names that differ
 * only in case and two equal station counts so that every tie-break shows.
 */
package com.garrorel.pcradio.domain.catalog

import org.junit.Assert.assertEquals
import org.junit.Test

class CatalogPickerOrderingTest {
    private val order = OrderCatalogPickerOptionsUseCase()
    private val options = listOf(
        CatalogFilterOption(id = 3, name = "jazz", stationsCount = 10),
        CatalogFilterOption(id = 1, name = "Blues", stationsCount = 40),
        CatalogFilterOption(id = 2, name = "Jazz", stationsCount = 10),
        CatalogFilterOption(id = 4, name = "Rock", stationsCount = 40),
    )

    private fun ids(ordering: CatalogPickerOrdering) = order(options, ordering).map { it.id }

    @Test
    fun namesSortIgnoringCaseWithIdTieBreakAndCountsSortDescending() {
        assertEquals(listOf(1, 2, 3, 4), ids(CatalogPickerOrdering.NameAscending))
        // Descending reverses the names but keeps the lower id first on the jazz tie: Rock 4, then
        // 2 before 3, then Blues 1.
        assertEquals(listOf(4, 2, 3, 1), ids(CatalogPickerOrdering.NameDescending))
        // The two 40s come first, then the two 10s, and each tied pair keeps the same order as in
        // the ascending case.
        assertEquals(listOf(1, 4, 2, 3), ids(CatalogPickerOrdering.StationCount))
    }
}
