package com.garrorel.pcradio.domain.account

/**
 * Holds an account user's identity and profile details.
 */
data class AccountUser(
    val id: Long,
    val email: String,
    val displayName: String,
    val avatarUrl: String,
    val passwordResetRequired: Boolean? = false,
    val googleConnected: Boolean = false,
)
