/*
 * Logout reply: a status text and whether the session remains authenticated.
 */
package com.garrorel.pcradio.data.api

data class AccountLogoutResponse(
    val status: String,
    val authenticated: Boolean
)
