/*
 * Turns a key function taking index and topic into an index-only lookup, reading the topic from
 * items.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.StationTopicDto

private class StationTopicItemKey(
    private val key: (Int, StationTopicDto) -> Any,
    private val items: List<StationTopicDto>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
