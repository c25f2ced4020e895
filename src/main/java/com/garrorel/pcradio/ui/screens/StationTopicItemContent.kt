/*
 * Renders the row at a given index of a lazy list for one topic, and passes that topic's pinned
 * state and its favorite and row click callbacks to StationTopicListItem, tagged by topic id for
 * tests.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.garrorel.pcradio.data.dto.StationTopicDto

private class StationTopicItemContent(
    private val items: List<StationTopicDto>,
    private val topics: List<StationTopicDto>,
    private val isTopicPinned: (StationTopicDto) -> Boolean,
    private val onToggleTopicPinned: (StationTopicDto) -> Unit,
    private val onTopicClick: (StationTopicDto) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items.
        val topic = items[index]
        // The bound comes from topics, not items: with 5 topics, rows 0 to 3 show a divider and
        // row 4 does not.
        val divider = index < topics.lastIndex
        val isPinned = isTopicPinned(topic)
        StationTopicListItem(
            dto = topic,
            showDivider = divider,
            isFavorite = isPinned,
            onFavoriteClick = { onToggleTopicPinned(topic) },
            onClick = { onTopicClick(topic) },
            modifier = Modifier.testTag("station_topic_item_${topic.id}")
        )
    }
}
