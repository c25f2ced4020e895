/*
 * Request body with one refresh_token field, serialized under that name.
 */
package com.garrorel.pcradio.data.api

data class AnonymousRefreshRequest(val refresh_token: String)
