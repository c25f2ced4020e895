/*
 * Fetches avatar styles from the api, returning its result unchanged.
 */
package com.garrorel.pcradio.data.account

internal suspend fun AccountRepositoryImpl.loadAvatarStyles(authorization: String) = api.avatarStyles(authorization)
