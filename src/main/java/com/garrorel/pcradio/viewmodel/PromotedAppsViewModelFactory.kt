/*
 * Builds PromotedAppsViewModel instances for ViewModelProvider and gives each one the three use
 * cases this factory was constructed with. Any other requested class is rejected with an
 * IllegalArgumentException.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.domain.network.ObserveNetworkStatusUseCase
import com.garrorel.pcradio.domain.promo.GetPromotedAppsUseCase
import com.garrorel.pcradio.domain.promo.PromoAttentionUseCase

class PromotedAppsViewModelFactory(
    private val getPromotedApps: GetPromotedAppsUseCase,
    private val observeNetworkStatus: ObserveNetworkStatusUseCase,
    private val attention: PromoAttentionUseCase
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when the requested class is PromotedAppsViewModel or a supertype of it, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(PromotedAppsViewModel::class.java)) {
            // T is erased at runtime, and the check above makes the cast hold.
            @Suppress("UNCHECKED_CAST")
            return PromotedAppsViewModel(getPromotedApps, observeNetworkStatus, attention) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
