/*
 * Exposes whether the premium promo should be shown and records the user's response to it. Promo
 * history and premium availability are combined, and each new pair goes to the policy together
 * with the current clock time. dismiss and openPlans both postpone the promo through the same use
 * case and differ only in the boolean they pass.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.domain.premium.ObservePremiumPromoHistoryUseCase
import com.garrorel.pcradio.domain.premium.ObservePremiumStatusUseCase
import com.garrorel.pcradio.domain.premium.PostponePremiumPromoUseCase
import com.garrorel.pcradio.domain.premium.ResetPremiumPromoUseCase
import com.garrorel.pcradio.domain.premium.ResolvePremiumPromoPolicyUseCase

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PremiumPromoViewModel(
    observeHistory: ObservePremiumPromoHistoryUseCase,
    observePremium: ObservePremiumStatusUseCase,
    private val postpone: PostponePremiumPromoUseCase,
    private val reset: ResetPremiumPromoUseCase
) : ViewModel() {
    /**
     * Built here rather than injected, so the factory does not supply it.
     */
    private val policy = ResolvePremiumPromoPolicyUseCase()
    /**
     * Visibility is re-evaluated only when either source emits, not merely as time passes. It
     * reads false until the first combined value arrives, and upstream collection stops 5 seconds
     * after the last subscriber leaves.
     */
    val visible: StateFlow<Boolean> = combine(
        observeHistory.execute(),
        observePremium.execute()
    ) { history, premiumAvailable -> policy.isVisible(history, premiumAvailable, System.currentTimeMillis()) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    fun dismiss() { viewModelScope.launch { postpone.execute(false, System.currentTimeMillis()) } }
    /**
     * This is the same call as dismiss, but with the flag set to true.
     */
    fun openPlans() { viewModelScope.launch { postpone.execute(true, System.currentTimeMillis()) } }
}
