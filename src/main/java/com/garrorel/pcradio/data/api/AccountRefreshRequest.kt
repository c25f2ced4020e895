/*
 * Refresh body; Gson sends the refresh token under the key refresh_token.
 */
package com.garrorel.pcradio.data.api

import com.google.gson.annotations.SerializedName

data class AccountRefreshRequest(
    @SerializedName("refresh_token")
    val refreshToken: String
)
