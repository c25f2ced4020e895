package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.player.StationPlayerState

class ItemKeyFunction(
    private val key: (Int, StationPlayerState) -> Any,
    private val items: List<StationPlayerState>,
) : (Int) -> Any {
    /**
     * An index outside items throws; the key comes from key(index, item).
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
