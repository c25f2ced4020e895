/*
 * One broadcast track entry for a station. JSON track_id fills id and started_at fills startedAt,
 * which stays a raw string rather than a parsed time.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class StationBroadcastTrackDto(
    @SerializedName("track_id")
    val id: Long? = null,
    val artist: String? = null,
    val title: String? = null,
    @SerializedName("started_at")
    val startedAt: String? = null,
    val rank: Int? = null,
    val plays: Int? = null
)
