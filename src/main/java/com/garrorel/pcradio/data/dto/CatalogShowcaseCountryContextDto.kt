/*
 * Country context of a showcase response; Gson maps the JSON key continent_id onto continentId.
 */
package com.garrorel.pcradio.data.dto

import com.google.gson.annotations.SerializedName

data class CatalogShowcaseCountryContextDto(
    val id: Int,
    val name: String,
    val abbr: String? = null,
    @SerializedName("continent_id")
    val continentId: Int? = null
)
