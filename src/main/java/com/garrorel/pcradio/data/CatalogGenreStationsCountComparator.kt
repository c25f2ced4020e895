/*
 * Sorts genre candidates by descending station count, so 40 stations precedes 12.
 */
package com.garrorel.pcradio.data

import java.util.Comparator

private class CatalogGenreStationsCountComparator : Comparator<CatalogGenreCandidate> {
    /**
     * The swapped arguments reverse the natural ascending order.
     */
    override fun compare(
        candidate1: CatalogGenreCandidate,
        candidate2: CatalogGenreCandidate,
    ): Int = compareValues(candidate2.stationsCount, candidate1.stationsCount)
}
