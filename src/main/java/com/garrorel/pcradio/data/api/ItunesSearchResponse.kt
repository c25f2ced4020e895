package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

// DTO для iTunes Search API (он возвращает JSON вида {"results":[...]})
data class ItunesSearchResponse(
    @SerializedName("resultCount") val resultCount: Int,
    @SerializedName("results") val results: List<ItunesTrackDto>
)
