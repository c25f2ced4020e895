/*
 * Orders favorite folder identities by ascending localId using compareValues.
 */
package com.garrorel.pcradio.data.account

private class ProjectFolderLocalIdComparator : Comparator<FavoriteFolderIdentity> {
    override fun compare(a: FavoriteFolderIdentity, b: FavoriteFolderIdentity) = compareValues(a.localId, b.localId)
}
