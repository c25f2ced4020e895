/*
 * Holds one radio station as Gson decodes it from JSON: id, name, logo URL, genre and subgenre
 * lists, up to three nullable stream URLs that each have a matching bitrate, and optional numeric
 * country, region and city ids.
 */
package com.garrorel.pcradio.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson fills each bitrate from its value key or any of the listed alternate keys, so differently
 * named feeds still map here. A bitrate stays null when none of its keys appear.
 */
data class StationDto(
    val id: Int,
    val name: String,
    val logo_file_name_url: String,
    val genres: List<Genre>,
    val subgenres: List<Subgenre>,
    val stream_url_1: String?,
    val stream_url_2: String?,
    val stream_url_3: String?,
    @SerializedName(
        value = "stream_url_bitrate_1",
        alternate = ["stream_bitrate_1", "stream_speed_1", "stream_url_speed_1", "stream_kbps_1"]
    )
    val stream_bitrate_1: Int? = null,
    @SerializedName(
        value = "stream_url_bitrate_2",
        alternate = ["stream_bitrate_2", "stream_speed_2", "stream_url_speed_2", "stream_kbps_2"]
    )
    val stream_bitrate_2: Int? = null,
    @SerializedName(
        value = "stream_url_bitrate_3",
        alternate = ["stream_bitrate_3", "stream_speed_3", "stream_url_speed_3", "stream_kbps_3"]
    )
    val stream_bitrate_3: Int? = null,
    val country: Int? = null,
    val region: Int? = null,
    val city: Int? = null
)
