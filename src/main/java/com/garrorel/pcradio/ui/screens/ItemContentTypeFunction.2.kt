package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.player.StationPlayerState

class ItemContentTypeFunction(
    private val items: List<StationPlayerState>,
) : (Int) -> Any? {
    // Every item shares the null content type
    override fun invoke(index: Int): Any? {
        // Indexing still makes an out-of-range index fail, as in the key function.
        items[index]
        return null
    }
}
