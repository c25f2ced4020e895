/*
 * Gson model for one promo entry: snake_case JSON keys map to camelCase fields, and any field may
 * be missing (null).
 */
package com.garrorel.pcradio.data.dto

import com.google.gson.annotations.SerializedName

data class PromoDto(
    val id: Long?,
    val title: String?,
    @SerializedName("short_text") val shortText: String?,
    val description: String?,
    @SerializedName("package_link") val packageLink: String?,
    @SerializedName("icon_url") val iconUrl: String?
)
