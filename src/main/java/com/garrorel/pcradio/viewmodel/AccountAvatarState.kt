package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.account.AccountAvatarPreview

/**
 * Empty styles and a null preview form the initial state.
 */
data class AccountAvatarState(
    val styles: List<DiceBearAvatarStyle> = emptyList(),
    val preview: AccountAvatarPreview? = null
)
