/*
 * Builds PremiumStatusViewModel for ViewModelProvider and hands both of its use cases the same
 * billing repository.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.domain.premium.ObservePremiumStatusUseCase
import com.garrorel.pcradio.domain.premium.PremiumBillingRepository
import com.garrorel.pcradio.domain.premium.SetDebugPremiumStateUseCase

class PremiumStatusViewModelFactory(
    private val billingRepository: PremiumBillingRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so requesting ViewModel::class.java still
        // returns a PremiumStatusViewModel.
        return if (modelClass.isAssignableFrom(PremiumStatusViewModel::class.java)) {
            PremiumStatusViewModel(
                observePremiumStatusUseCase = ObservePremiumStatusUseCase(billingRepository),
                setDebugPremiumStateUseCase = SetDebugPremiumStateUseCase(billingRepository)
            ) as T
        } else {
            // Any unrelated class fails here instead of reaching the unchecked cast.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
