/*
 * Minimal reply that holds only the server's status text.
 */
package com.garrorel.pcradio.data.api

data class AccountStatusResponse(
    val status: String
)
