/*
 * Immutable promoted-apps screen state; by default the list is empty and every flag is false.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.promo.PromotedApp

data class PromotedAppsUiState(
    val apps: List<PromotedApp> = emptyList(),
    val isLoading: Boolean = false,
    val hasLoadError: Boolean = false,
    val isNetworkUnavailable: Boolean = false,
    val hasUnseenChanges: Boolean = false
)
