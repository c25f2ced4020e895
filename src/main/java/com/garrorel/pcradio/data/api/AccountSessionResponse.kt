/*
 * Session reply: a status, an authenticated flag, nullable access and refresh tokens with their
 * expiry counts, and an optional user, which Gson reads from snake_case keys.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountSessionResponse(
    val status: String,
    val authenticated: Boolean = true,
    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerializedName("refresh_token")
    val refreshToken: String? = null,
    @SerializedName("expires_in_seconds")
    val expiresInSeconds: Long? = null,
    @SerializedName("refresh_expires_in_seconds")
    val refreshExpiresInSeconds: Long? = null,
    val user: AccountUserResponse? = null
)
