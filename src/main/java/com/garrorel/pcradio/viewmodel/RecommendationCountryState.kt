/*
 * Screen state for the recommendation country: Loading while it resolves, then Ready with a
 * nullable country and the automatic flag.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.DefaultCountry

sealed interface RecommendationCountryState {
    data object Loading : RecommendationCountryState

    data class Ready(
        val country: DefaultCountry?,
        val isAutomatic: Boolean
    ) : RecommendationCountryState
}
