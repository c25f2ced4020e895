/*
 * Fetches the collection for an access token through the repository's api.
 */
package com.garrorel.pcradio.data.account

internal suspend fun fetchCollection(
    impl: AccountRepositoryImpl,
    accessToken: String,
) = impl.api.collection(accessToken)
