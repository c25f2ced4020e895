/*
 * Begins a Google link by sending the access token plus the password proof as currentPassword.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.api.AccountPasswordProofRequest

internal suspend fun beginGoogleLinkTicket(
    impl: AccountRepositoryImpl,
    accessToken: String,
    passwordProof: String,
) = impl.api.beginGoogleLink(
    accessToken,
    AccountPasswordProofRequest(currentPassword = passwordProof),
)
