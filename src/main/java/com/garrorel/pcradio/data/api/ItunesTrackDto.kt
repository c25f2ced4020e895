/*
 * Keeps only each result's artworkUrl100, which may be null or missing.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class ItunesTrackDto(
    @SerializedName("artworkUrl100") val artworkUrl100: String?
)
