/*
 * Bundles an access token, a refresh token and the access token's expiry in epoch seconds.
 */
package com.garrorel.pcradio.data.network

data class AnonymousAuthTokens(
    val accessToken: String,
    val refreshToken: String,
    val accessTokenExpiresAtEpochSeconds: Long
)
