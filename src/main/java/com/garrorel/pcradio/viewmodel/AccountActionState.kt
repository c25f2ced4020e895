/*
 * Immutable snapshot of account-action progress and outcome; every field defaults to an idle,
 * error-free state.
 */
package com.garrorel.pcradio.viewmodel

data class AccountActionState(
    val isInProgress: Boolean = false,
    val errorCode: String? = null,
    val passwordResetEmailSent: Boolean = false,
    val completedAction: AccountProfileAction? = null,
    val canRetryProfileRefresh: Boolean = false,
)
