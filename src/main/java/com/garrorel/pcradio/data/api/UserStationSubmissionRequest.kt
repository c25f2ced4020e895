/*
 * JSON body for the station submission endpoint, with property names mapped to the API's
 * snake_case keys.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

/**
 * The location ids go out under "country", "region" and "city", not as *_id keys.
 */
data class UserStationSubmissionRequest(
    val name: String,
    @SerializedName("stream_url") val streamUrl: String,
    @SerializedName("genre_ids") val genreIds: List<Int>? = null,
    @SerializedName("country") val countryId: Int? = null,
    @SerializedName("region") val regionId: Int? = null,
    @SerializedName("city") val cityId: Int? = null,
    val description: String? = null,
    val website: String? = null
)
