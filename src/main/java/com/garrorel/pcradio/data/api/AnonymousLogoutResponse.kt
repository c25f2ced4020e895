/*
 * Response holding only a status string, read from the status key.
 */
package com.garrorel.pcradio.data.api

data class AnonymousLogoutResponse(val status: String)
