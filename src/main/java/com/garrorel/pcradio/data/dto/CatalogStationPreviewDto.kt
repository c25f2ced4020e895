/*
 * A single station entry in a section: its id, its name and an optional logo URL.
 */
package com.garrorel.pcradio.data.dto

import com.google.gson.annotations.SerializedName

data class CatalogStationPreviewDto(
    val id: Int,
    val name: String,
    @SerializedName("logo_url")
    val logoUrl: String? = null
)
