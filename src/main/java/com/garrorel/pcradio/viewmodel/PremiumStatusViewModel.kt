/*
 * Mirrors the billing-backed premium status into a StateFlow that callers can read synchronously.
 * Collection starts in init and runs in viewModelScope until the ViewModel is cleared.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.domain.premium.ObservePremiumStatusUseCase
import com.garrorel.pcradio.domain.premium.SetDebugPremiumStateUseCase

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PremiumStatusViewModel(
    private val observePremiumStatusUseCase: ObservePremiumStatusUseCase,
    private val setDebugPremiumStateUseCase: SetDebugPremiumStateUseCase
) : ViewModel() {
    /**
     * Holds false until the use case's flow first emits.
     */
    private val premiumActive = MutableStateFlow(false)
    /**
     * This read-only view means only this class can change the value.
     */
    val isPremiumActive: StateFlow<Boolean> = premiumActive.asStateFlow()

    init {
        observePremiumStatus()
    }

    /**
     * Each call launches a separate collector, and each collector writes every emitted value into
     * premiumActive.
     */
    fun observePremiumStatus() {
        viewModelScope.launch {
            observePremiumStatusUseCase.execute().collect { isActive ->
                premiumActive.value = isActive
            }
        }
    }
}
