/*
 * Builds an item key by passing the index and its station to key.
 */
package com.garrorel.pcradio.ui.screens.carmode

private class CarouselItemKey(
    private val key: (Int, CarStationListItem) -> Any,
    private val items: List<CarStationListItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
