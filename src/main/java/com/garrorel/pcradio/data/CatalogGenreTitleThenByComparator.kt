/*
 * Wraps another genre comparator and breaks its ties by title.
 */
package com.garrorel.pcradio.data

import java.util.Comparator
import java.util.Locale

private class CatalogGenreTitleThenByComparator(
    private val base: Comparator<CatalogGenreCandidate>,
) : Comparator<CatalogGenreCandidate> {
    override fun compare(
        candidate1: CatalogGenreCandidate,
        candidate2: CatalogGenreCandidate,
    ): Int {
        val resultBase = base.compare(candidate1, candidate2)
        // Only a tie in the base order reaches the title comparison.
        if (resultBase != 0) return resultBase
        // Root-locale lowercasing makes "Jazz" and "jazz" equal on any device.
        return compareValues(
            candidate1.title.lowercase(Locale.ROOT),
            candidate2.title.lowercase(Locale.ROOT),
        )
    }
}
