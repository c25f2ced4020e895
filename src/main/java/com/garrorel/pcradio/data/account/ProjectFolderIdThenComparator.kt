/*
 * Extends a supplied folder ordering, using ascending id only to break its ties.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.domain.account.CollectionFolder

private class ProjectFolderIdThenComparator(
    private val thisThenBy: Comparator<CollectionFolder>,
) : Comparator<CollectionFolder> {
    override fun compare(a: CollectionFolder, b: CollectionFolder): Int {
        val previousOrder = thisThenBy.compare(a, b)
        // E.g. a tie between ids 7 and 3 yields a positive result, so 3 sorts first.
        return if (previousOrder != 0) previousOrder else compareValues(a.id, b.id)
    }
}
