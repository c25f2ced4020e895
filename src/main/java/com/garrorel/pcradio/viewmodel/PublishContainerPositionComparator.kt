/*
 * Sorts UI favorite station items ascending by their position field.
 */
package com.garrorel.pcradio.viewmodel

internal class PublishContainerPositionComparator : Comparator<FavoriteStationUi> {
    override fun compare(a: FavoriteStationUi, b: FavoriteStationUi): Int =
        compareValues(a.position, b.position)
}
