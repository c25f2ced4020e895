/*
 * Pairs a stations response with refreshing and stale flags and an optional error message.
 */
package com.garrorel.pcradio.domain.newstations

import com.garrorel.pcradio.data.dto.StationsResponse

data class NewStationsDelivery(
    val response: StationsResponse,
    val isRefreshing: Boolean,
    val isStale: Boolean,
    val errorMessage: String? = null,
)
