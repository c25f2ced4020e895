/*
 * Asks the api to reset the avatar for this access token.
 */
package com.garrorel.pcradio.data.account

internal suspend fun resetAvatar(
    impl: AccountRepositoryImpl,
    accessToken: String,
) = impl.api.resetAvatar(accessToken)
