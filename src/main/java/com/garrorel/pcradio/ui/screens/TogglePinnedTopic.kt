/*
 * Flips a topic's pinned state: a pinned id has its stored card and snapshot removed, otherwise a
 * card is upserted, the topic is cached in the snapshot map and a short toast is shown on the main
 * thread.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.dto.PinnedFilterCardDao
import com.garrorel.pcradio.data.dto.PinnedFilterCardDto
import com.garrorel.pcradio.data.dto.StationTopicDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun togglePinnedTopic(
    pinnedTopicIdSet: Set<Int>,
    topic: StationTopicDto,
    pinnedFilterCardDao: PinnedFilterCardDao,
    pinnedTopicSnapshots: SnapshotStateMap<Int, StationTopicDto>,
    context: Context,
) {
    // Pinned state comes only from the passed id set, not from the snapshot map or the database.
    if (pinnedTopicIdSet.contains(topic.id)) {
        pinnedFilterCardDao.delete("station_topic", topic.id)
        pinnedTopicSnapshots.remove(topic.id)
    } else {
        // Uses the same item type string as delete above, so both calls address the same card.
        pinnedFilterCardDao.upsert(PinnedFilterCardDto(itemType = "station_topic", itemId = topic.id))
        pinnedTopicSnapshots[topic.id] = topic
        // The toast is shown on the main thread; the DAO calls before it run on the caller's
        // dispatcher.
        withContext(Dispatchers.Main) {
            Toast.makeText(
                context,
                context.getString(R.string.filter_station_topic_card_pinned_toast, topic.name),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
