package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.StationTopicDto

private class StationTopicItemContentType(
    private val items: List<StationTopicDto>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Every item shares the default content type; the lookup still checks the index.
        items[index]
        return null
    }
}
