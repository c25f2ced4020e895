/*
 * Holds one station's like and dislike counts with its vote status, daily voting permission,
 * response code and action dates.
 */
package com.garrorel.pcradio.data

data class StationReactionState(
    val stationId: Int,
    val likesCount: Int,
    val dislikesCount: Int,
    val isLiked: Boolean?,
    val voteState: String?,
    val canVoteToday: Boolean,
    val lastActionDate: String?,
    val applied: Boolean?,
    val responseCode: String?,
    val responseDetail: String?,
    val nextAllowedActionDate: String?
)
