/*
 * The reaction request body, with an action and a like flag; both are optional.
 */
package com.garrorel.pcradio.data.api

data class StationReactionRequest(
    val action: String? = null,
    val is_liked: Boolean? = null,
)
