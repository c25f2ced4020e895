/*
 * The reply to a station engagement event; both fields may be null.
 */
package com.garrorel.pcradio.data.api

data class StationEngagementEventResponse(
    val ok: Boolean? = null,
    val closed: Int? = null,
)
