/*
 * Room row for one pinned card, keyed by type plus id and stamped with its creation time.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Entity

@Entity(tableName = "pinned_filter_cards", primaryKeys = ["itemType", "itemId"])
data class PinnedFilterCardDto(
    val itemType: String,
    val itemId: Int,
    val addedAt: Long = System.currentTimeMillis()
)
