/*
 * Unlinks Google from the account, sending the access token and the password proof as
 * currentPassword.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.api.AccountPasswordProofRequest

internal suspend fun unlinkGoogle(
    impl: AccountRepositoryImpl,
    accessToken: String,
    passwordProof: String,
) = impl.api.unlinkGoogle(
    accessToken,
    AccountPasswordProofRequest(currentPassword = passwordProof),
)
