/*
 * Each check throws, with requireNotNull failing on null and require failing on false, so the
 * caller gets either a complete session or an exception and never a partial one.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.api.AccountSessionResponse
import com.garrorel.pcradio.domain.account.AccountUser

/**
 * Validates the mandatory auth fields of a session response and turns it into a stored session
 * with absolute expiry times.
 */
internal fun AccountSessionResponse.toStoredSession(nowEpochSeconds: Long): StoredAccountSession {
    val responseUser = requireNotNull(user)
    // All three conditions must hold: authenticated is true, the user id is positive and the brand
    // code is exactly "pcradio"; for example, an id of 0 fails.
    require(authenticated && responseUser.id > 0L && responseUser.brandCode == "pcradio")
    val sessionToken = requireNotNull(accessToken).also { require(it.isNotBlank()) }
    val rotationToken = requireNotNull(refreshToken).also { require(it.isNotBlank()) }
    // Expiry times are the given clock plus the relative lifetimes; for example, now 1000 with
    // expiresInSeconds 3600 gives 4600.
    return StoredAccountSession(
        accessToken = sessionToken,
        refreshToken = rotationToken,
        accessExpiresAtEpochSeconds = nowEpochSeconds + requireNotNull(expiresInSeconds),
        refreshExpiresAtEpochSeconds = nowEpochSeconds + requireNotNull(refreshExpiresInSeconds),
        user = AccountUser(
            responseUser.id,
            responseUser.email,
            responseUser.displayName,
            responseUser.avatarUrl,
            responseUser.passwordResetRequired,
            responseUser.googleConnected,
        ),
    )
}
