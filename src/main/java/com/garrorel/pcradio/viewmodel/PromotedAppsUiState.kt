package com.garrorel.pcradio.viewmodel

/**
 * Defaults describe an idle state: no apps, not loading, no errors.
 */
data class PromotedAppsUiState(
    val apps: List<PromotedAppItem> = emptyList(),
    val isLoading: Boolean = false,
    val hasLoadError: Boolean = false,
    val isNetworkUnavailable: Boolean = false,
    val hasUnseenChanges: Boolean = false
)
