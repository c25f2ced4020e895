/*
 * Pairs a brand code with its promoted apps, empty when results is absent.
 */
package com.garrorel.pcradio.data.api

data class PromoAppsResponse(
    val brand_code: String? = null,
    val results: List<PromoAppDto> = emptyList()
)
