/*
 * Hands ViewModelProvider an AdConsentViewModel wired with the two consent use cases given to this
 * factory, so the same use case instances back every ViewModel it builds.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.domain.ads.ObserveAdConsentStateUseCase
import com.garrorel.pcradio.domain.ads.RequestAdConsentUseCase

class AdConsentViewModelFactory(
    private val observeAdConsentStateUseCase: ObserveAdConsentStateUseCase,
    private val requestAdConsentUseCase: RequestAdConsentUseCase
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts AdConsentViewModel or any supertype of it; any other class falls through to the
        // IllegalArgumentException below.
        if (modelClass.isAssignableFrom(AdConsentViewModel::class.java)) {
            return AdConsentViewModel(
                observeAdConsentStateUseCase = observeAdConsentStateUseCase,
                requestAdConsentUseCase = requestAdConsentUseCase
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
