/*
 * Holds a generated avatar image together with its style and generation token.
 */
package com.garrorel.pcradio.domain.account

data class AccountAvatarPreview(
    val style: String,
    val image: ByteArray,
    val generationToken: String,
)
