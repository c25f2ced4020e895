/*
 * Returns null for every index; reading items[index] first throws on an out-of-range index.
 */
package com.garrorel.pcradio.ui.screens.carmode

private class CarouselItemContentType(private val items: List<CarStationListItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
