/*
 * Describes one promoted app parsed by Gson; description is filled from any of several alternate
 * JSON keys, and absent fields stay null.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class PromoAppDto(
    val id: Int? = null,
    val short_text: String? = null,
    @SerializedName(
        value = "description",
        alternate = ["subtitle", "sub_text", "long_text", "secondary_text", "short_description"]
    )
    val description: String? = null,
    val package_link: String? = null,
    val icon_url: String? = null
)
