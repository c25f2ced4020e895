/*
 * Token pair plus lifetime in seconds; property names are the JSON keys.
 */
package com.garrorel.pcradio.data.api

data class AnonymousAuthResponse(
    val access_token: String,
    val refresh_token: String,
    val expires_in_seconds: Long,
)
