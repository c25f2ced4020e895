/*
 * Builds a PremiumSubscriptionViewModel for ViewModelProvider and wires each use case it needs to
 * the one injected PremiumBillingRepository. ResolvePremiumPlanDetailsUseCase is the only one
 * built without it. A request for any other class is rejected.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.domain.premium.LoadPremiumProductsUseCase
import com.garrorel.pcradio.domain.premium.ObservePremiumExpirationUseCase
import com.garrorel.pcradio.domain.premium.ObservePremiumStatusUseCase
import com.garrorel.pcradio.domain.premium.PremiumBillingRepository
import com.garrorel.pcradio.domain.premium.RefreshPremiumStatusUseCase
import com.garrorel.pcradio.domain.premium.ResolvePremiumPlanDetailsUseCase
import com.garrorel.pcradio.domain.premium.RestorePremiumPurchasesUseCase
import com.garrorel.pcradio.domain.premium.SetDebugPremiumStateUseCase
import com.garrorel.pcradio.domain.premium.StartPremiumPurchaseUseCase

/**
 * Only the repository is kept here; every create call builds a fresh set of use cases instead of
 * reusing them.
 */
class PremiumSubscriptionViewModelFactory(
    private val billingRepository: PremiumBillingRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This passes when modelClass is PremiumSubscriptionViewModel or a supertype such as
        // ViewModel, and fails for unrelated classes.
        if (!modelClass.isAssignableFrom(PremiumSubscriptionViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // The unchecked cast to T holds because the check above ensures T is
        // PremiumSubscriptionViewModel or one of its supertypes.
        return PremiumSubscriptionViewModel(
            observePremiumStatusUseCase = ObservePremiumStatusUseCase(billingRepository),
            observePremiumExpirationUseCase = ObservePremiumExpirationUseCase(billingRepository),
            loadPremiumProductsUseCase = LoadPremiumProductsUseCase(billingRepository),
            startPremiumPurchaseUseCase = StartPremiumPurchaseUseCase(billingRepository),
            restorePremiumPurchasesUseCase = RestorePremiumPurchasesUseCase(billingRepository),
            refreshPremiumStatusUseCase = RefreshPremiumStatusUseCase(billingRepository),
            resolvePremiumPlanDetailsUseCase = ResolvePremiumPlanDetailsUseCase(),
            setDebugPremiumStateUseCase = SetDebugPremiumStateUseCase(billingRepository)
        ) as T
    }
}
