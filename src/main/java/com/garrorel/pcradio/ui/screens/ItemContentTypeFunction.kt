/*
 * Maps a list index to a content type by applying contentType to the item at that index.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.player.StationPlayerState

private class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    // Every item shares the null content type
    constructor(items: List<StationPlayerState>) : this({ null }, items)

    /**
     * An index outside items throws rather than returning a type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
