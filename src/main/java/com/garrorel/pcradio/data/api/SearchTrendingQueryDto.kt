/*
 * One trending search entry. Only query is non-nullable, and the JSON key query_normalized maps to
 * queryNormalized.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class SearchTrendingQueryDto(
    val query: String,
    @SerializedName("query_normalized")
    val queryNormalized: String? = null,
    val scope: String? = null,
    val score: Float? = null
)
