/*
 * Forwards a password change to the api, packing the three password strings into one request body.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.api.AccountPasswordChangeRequest

/**
 * The authorization string passes unchanged as the accessToken argument.
 */
internal suspend fun AccountRepositoryImpl.changePasswordRequest(
    authorization: String,
    currentPassword: String,
    password: String,
    confirmation: String,
) = api.changePassword(
    accessToken = authorization,
    body = AccountPasswordChangeRequest(
        currentPassword = currentPassword,
        password = password,
        confirmation = confirmation,
    ),
)
