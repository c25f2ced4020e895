/*
 * Request body holding a single style string.
 */
package com.garrorel.pcradio.data.api

data class AccountAvatarGenerateRequest(
    val style: String
)
