/*
 * Holds the avatar styles on offer and an optional preview, which are empty and null by default.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.account.AccountAvatarPreview
import com.garrorel.pcradio.domain.account.AccountAvatarStyle

data class AccountAvatarState(
    val styles: List<AccountAvatarStyle> = emptyList(),
    val preview: AccountAvatarPreview? = null
)
