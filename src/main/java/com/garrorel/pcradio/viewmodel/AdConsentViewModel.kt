/*
 * Keeps one StateFlow of AdConsentUiState. A collector started at construction copies every
 * emitted consent state into that flow. requestConsent marks a request as running, awaits the use
 * case, and then clears the flag, with or without an error. Both paths change the same flow
 * through atomic copy updates, so neither overwrites the other's fields.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.ads.AdConsentResult
import com.garrorel.pcradio.domain.ads.ObserveAdConsentStateUseCase
import com.garrorel.pcradio.domain.ads.RequestAdConsentUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Presentation state for ad consent: observes the current consent state and handles
 * manual consent requests.
 */
class AdConsentViewModel(
    private val observeAdConsentStateUseCase: ObserveAdConsentStateUseCase,
    private val requestAdConsentUseCase: RequestAdConsentUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow(AdConsentUiState())
    val uiState: StateFlow<AdConsentUiState> = _uiState.asStateFlow()

    init {
        observeConsentState()
    }

    /**
     * Public and also called from init; each call launches an additional collector in
     * viewModelScope, and these collectors are cancelled when the ViewModel is cleared.
     */
    fun observeConsentState() {
        viewModelScope.launch {
            observeAdConsentStateUseCase().collect { consentState ->
                _uiState.update { current ->
                    current.copy(consentState = consentState)
                }
            }
        }
    }

    /**
     * Requests the current consent state.
     */
    fun requestConsent() {
        // Set before launching so the UI shows progress at once and any previous error disappears.
        _uiState.update { it.copy(isRequestInProgress = true, error = null) }
        viewModelScope.launch {
            when (val result = requestAdConsentUseCase.execute()) {
                is AdConsentResult.Success -> _uiState.update {
                    it.copy(isRequestInProgress = false, error = null)
                }
                is AdConsentResult.Failure -> _uiState.update {
                    it.copy(isRequestInProgress = false, error = result.error)
                }
            }
        }
    }
}
