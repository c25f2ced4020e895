/*
 * Creates PremiumPromoViewModel for ViewModelProvider and builds its four use cases from the two
 * repositories given. The history, postpone and reset use cases share the promo repository.
 * Premium status comes from the billing repository.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.domain.premium.ObservePremiumPromoHistoryUseCase
import com.garrorel.pcradio.domain.premium.ObservePremiumStatusUseCase
import com.garrorel.pcradio.domain.premium.PostponePremiumPromoUseCase
import com.garrorel.pcradio.domain.premium.PremiumBillingRepository
import com.garrorel.pcradio.domain.premium.PremiumPromoRepository
import com.garrorel.pcradio.domain.premium.ResetPremiumPromoUseCase

class PremiumPromoViewModelFactory(
    private val repository: PremiumPromoRepository,
    private val billing: PremiumBillingRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // require throws IllegalArgumentException for any class that PremiumPromoViewModel cannot
        // be assigned to. The unchecked cast below therefore only runs when the types fit.
        require(modelClass.isAssignableFrom(PremiumPromoViewModel::class.java))
        return PremiumPromoViewModel(
            ObservePremiumPromoHistoryUseCase(repository),
            ObservePremiumStatusUseCase(billing),
            PostponePremiumPromoUseCase(repository),
            ResetPremiumPromoUseCase(repository)
        ) as T
    }
}
