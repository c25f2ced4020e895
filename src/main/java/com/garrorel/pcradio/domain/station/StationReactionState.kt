/*
 * Reaction state returned by both read and vote. The counts are non-null, and vote outcome fields
 * such as applied and responseCode are nullable.
 */
package com.garrorel.pcradio.domain.station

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
    val nextAllowedActionDate: String?,
)
