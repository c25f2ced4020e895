/*
 * Pairs an avatar style id with its preview image bytes.
 */
package com.garrorel.pcradio.domain.account

data class AccountAvatarStyle(
    val id: String,
    val image: ByteArray,
)
