/*
 * Holds a filter, an optional country and a caller-supplied fact key for a history-based
 * recommendation.
 */
package com.garrorel.pcradio.domain.retention

data class PersonalizedRecommendationSignal(
    val filterType: String,
    val filterId: Int,
    val filterName: String,
    val countryId: Int? = null,
    val countryName: String? = null,
    val factKey: String
)
