package com.garrorel.pcradio.viewmodel

/**
 * Immutable state. Change it through copy, which returns a new object and leaves this one as it
 * is.
 */
data class InAppReviewUiState(
    val isDialogVisible: Boolean
)
