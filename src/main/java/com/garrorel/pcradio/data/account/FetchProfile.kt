/*
 * Requests the profile for an access token via the repository's api.
 */
package com.garrorel.pcradio.data.account

internal suspend fun fetchProfile(
    impl: AccountRepositoryImpl,
    accessToken: String,
) = impl.api.profile(accessToken)
