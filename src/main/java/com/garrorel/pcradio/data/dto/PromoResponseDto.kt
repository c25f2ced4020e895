/*
 * Gson envelope for the promo list, carrying an optional brand code.
 */
package com.garrorel.pcradio.data.dto

import com.google.gson.annotations.SerializedName

data class PromoResponseDto(
    @SerializedName("brand_code") val brandCode: String?,
    val results: List<PromoDto>?
)
