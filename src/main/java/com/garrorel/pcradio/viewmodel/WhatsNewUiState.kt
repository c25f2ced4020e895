/*
 * Four states: two data-free singletons, Content holding the release list, and Error holding only
 * a message string.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.whatsnew.WhatsNewRelease

sealed interface WhatsNewUiState {
    data object Idle : WhatsNewUiState
    data object Loading : WhatsNewUiState
    data class Content(val releases: List<WhatsNewRelease>) : WhatsNewUiState
    data class Error(val message: String) : WhatsNewUiState
}
