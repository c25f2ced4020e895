/*
 * Holds the optional id and status parsed from a station-submission reply.
 */
package com.garrorel.pcradio.data.api

data class UserStationSubmissionResponse(
    val id: Int? = null,
    val status: String? = null,
)
