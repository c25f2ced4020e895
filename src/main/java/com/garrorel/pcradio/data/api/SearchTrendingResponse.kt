/*
 * Top-level body of a trending-search reply. It carries status, brand, limit and country context
 * alongside the scope names and query results, and SerializedName maps the snake_case JSON keys.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class SearchTrendingResponse(
    val status: String? = null,
    val brand: SearchTrendingBrandDto? = null,
    val limit: Int? = null,
    @SerializedName("country_context")
    val countryContext: SearchTrendingCountryContextDto? = null,
    @SerializedName("has_country_scope")
    val hasCountryScope: Boolean? = null,
    @SerializedName("fallback_scopes_allowed")
    val fallbackScopesAllowed: Boolean? = null,
    val scopes: List<String> = emptyList(),
    val results: List<SearchTrendingQueryDto> = emptyList()
)
