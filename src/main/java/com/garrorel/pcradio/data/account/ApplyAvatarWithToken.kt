/*
 * Sends the avatar apply call, wrapping the generation token in an AccountAvatarApplyRequest body.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.api.AccountAvatarApplyRequest

internal suspend fun AccountRepositoryImpl.applyAvatarWithToken(authorization: String, generationToken: String) =
    api.applyAvatar(authorization, AccountAvatarApplyRequest(generationToken = generationToken))
