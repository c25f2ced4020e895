/*
 * Orders collection folders by ascending position; folders with equal positions compare as zero.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.domain.account.CollectionFolder

private class ProjectFolderPositionComparator : Comparator<CollectionFolder> {
    override fun compare(a: CollectionFolder, b: CollectionFolder) = compareValues(a.position, b.position)
}
