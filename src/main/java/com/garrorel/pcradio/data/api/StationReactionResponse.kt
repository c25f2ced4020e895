/*
 * Gson model for the reply to a station like or dislike; every field is nullable with a default,
 * so a partial or error body still parses, and "likes" or "likes_count" both fill the same count.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "value" lands in reaction_value, while code, detail and next_allowed_action_date
 * carry details of a refused action.
 */
data class StationReactionResponse(
    val station_id: Int? = null,

    @SerializedName(value = "likes_count", alternate = ["likes"])
    val likes_count: Int? = null,

    @SerializedName(value = "dislikes_count", alternate = ["dislikes"])
    val dislikes_count: Int? = null,

    val is_liked: Boolean? = null,

    @SerializedName("value")
    val reaction_value: Int? = null,

    val vote_state: String? = null,

    val can_vote_today: Boolean? = null,
    val last_action_date: String? = null,
    val applied: Boolean? = null,

    val code: String? = null,
    val detail: String? = null,
    val next_allowed_action_date: String? = null
)
