/*
 * Keeps an account session's token pair, each token's expiry in epoch seconds, and its user.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.domain.account.AccountUser

data class StoredAccountSession(
    val accessToken: String,
    val refreshToken: String,
    val accessExpiresAtEpochSeconds: Long,
    val refreshExpiresAtEpochSeconds: Long,
    val user: AccountUser,
)
