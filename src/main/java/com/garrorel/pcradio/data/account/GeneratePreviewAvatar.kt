/*
 * Requests a generated avatar for the given style, wrapping the style in an
 * AccountAvatarGenerateRequest.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.api.AccountAvatarGenerateRequest

internal suspend fun AccountRepositoryImpl.generatePreviewAvatar(authorization: String, style: String) =
    api.generateAvatar(authorization, AccountAvatarGenerateRequest(style))
