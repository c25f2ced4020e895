/*
 * Keeps the premium subscription screen's state in a single StateFlow and fills it from the
 * premium use cases. On creation it starts collecting the status and expiration streams, refreshes
 * the status and loads the plans, each in its own coroutine, so their results can arrive in any
 * order. Failures from refresh, purchase and restore go into the error field. Restore outcomes go
 * into restoreMessage. The screen clears both through the consume methods once it has shown them.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.domain.premium.LoadPremiumProductsUseCase
import com.garrorel.pcradio.domain.premium.ObservePremiumExpirationUseCase
import com.garrorel.pcradio.domain.premium.ObservePremiumStatusUseCase
import com.garrorel.pcradio.domain.premium.PremiumPurchaseFailure
import com.garrorel.pcradio.domain.premium.PremiumPurchaseResult
import com.garrorel.pcradio.domain.premium.RefreshPremiumStatusUseCase
import com.garrorel.pcradio.domain.premium.ResolvePremiumPlanDetailsUseCase
import com.garrorel.pcradio.domain.premium.RestorePremiumPurchasesUseCase
import com.garrorel.pcradio.domain.premium.SetDebugPremiumStateUseCase
import com.garrorel.pcradio.domain.premium.StartPremiumPurchaseUseCase

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PremiumSubscriptionViewModel(
    private val observePremiumStatusUseCase: ObservePremiumStatusUseCase,
    private val observePremiumExpirationUseCase: ObservePremiumExpirationUseCase,
    private val loadPremiumProductsUseCase: LoadPremiumProductsUseCase,
    private val startPremiumPurchaseUseCase: StartPremiumPurchaseUseCase,
    private val restorePremiumPurchasesUseCase: RestorePremiumPurchasesUseCase,
    private val refreshPremiumStatusUseCase: RefreshPremiumStatusUseCase,
    private val resolvePremiumPlanDetailsUseCase: ResolvePremiumPlanDetailsUseCase,
    @Suppress("unused") private val setDebugPremiumStateUseCase: SetDebugPremiumStateUseCase
) : ViewModel() {

    /**
     * Every change goes through update with copy, which is an atomic compare-and-set, so
     * coroutines writing different fields at the same time don't overwrite each other.
     */
    private val _uiState = MutableStateFlow(PremiumSubscriptionUiState())
    val uiState: StateFlow<PremiumSubscriptionUiState> = _uiState.asStateFlow()

    /**
     * Each call only launches a coroutine, so init returns before any result reaches the state.
     */
    init {
        observePremiumStatus()
        observePremiumExpiration()
        refreshPremiumStatus()
        loadPlans()
    }

    private fun observePremiumStatus() {
        viewModelScope.launch {
            observePremiumStatusUseCase.execute().collect { isPremiumActive ->
                _uiState.update { it.copy(isPremiumActive = isPremiumActive) }
            }
        }
    }

    fun consumeError() {
        _uiState.update { it.copy(error = null) }
    }

    fun consumeRestoreMessage() {
        _uiState.update { it.copy(restoreMessage = null) }
    }

    /**
     * hasAvailablePlans comes from the raw product list, not from the resolved plans. This is also
     * the only place that sets isLoading to false.
     */
    fun loadPlans() {
        viewModelScope.launch {
            val products = loadPremiumProductsUseCase.execute()
            val plans = resolvePremiumPlanDetailsUseCase.execute(products, "—", "")
            
            _uiState.update { 
                it.copy(
                    planDetails = plans,
                    hasAvailablePlans = products.isNotEmpty(),
                    isLoading = false
                ) 
            }
        }
    }

    /**
     * A null expiration is stored as 0L, so 0 means no expiration is known.
     */
    fun observePremiumExpiration() {
        viewModelScope.launch {
            observePremiumExpirationUseCase.execute().collect { expirationMs ->
                _uiState.update { it.copy(activeSubscriptionExpirationMs = expirationMs ?: 0L) }
            }
        }
    }

    /**
     * Only a Failed result changes state here. Any other result leaves uiState unchanged.
     */
    fun refreshPremiumStatus() {
        viewModelScope.launch {
            val result = refreshPremiumStatusUseCase.execute()
            if (result is PremiumPurchaseResult.Failed) {
                setError(result.reason)
            }
        }
    }

    fun restorePurchases() {
        // The flag is set synchronously before the launch, so a second tap made while a restore is
        // running returns here at once.
        if (_uiState.value.isRestoreInProgress) return
        // Captured before the restore starts, so a Restored result is compared with the status at
        // the time of the tap. If premium was true then, the message is ALREADY_ACTIVE; otherwise
        // it is RESTORED.
        val wasPremiumActive = _uiState.value.isPremiumActive
        // Clears the previous error and message so the screen shows only this attempt's outcome.
        _uiState.update { it.copy(isRestoreInProgress = true, error = null, restoreMessage = null) }
        viewModelScope.launch {
            val result = restorePremiumPurchasesUseCase.execute()
            if (result is PremiumPurchaseResult.Failed) {
                setError(result.reason)
            } else if (result == PremiumPurchaseResult.NoPurchasesFound) {
                setRestoreMessage(PremiumRestoreMessage.NO_PURCHASES_FOUND)
            } else if (result == PremiumPurchaseResult.Restored) {
                // A restore while premium was already active is reported differently
                setRestoreMessage(
                    if (wasPremiumActive) PremiumRestoreMessage.ALREADY_ACTIVE
                    else PremiumRestoreMessage.RESTORED
                )
            }
            // Runs after whichever branch matched, or none, so the in-progress flag is cleared for
            // every returned result.
            _uiState.update { it.copy(isRestoreInProgress = false) }
        }
    }

    fun setError(failure: PremiumPurchaseFailure) {
        _uiState.update { it.copy(error = failure) }
    }

    fun setRestoreMessage(message: PremiumRestoreMessage) {
        _uiState.update { it.copy(restoreMessage = message) }
    }

    /**
     * Unlike restore, this has no in-progress guard, and only a Failed result is written to state.
     */
    fun startPurchase(productId: String) {
        viewModelScope.launch {
            val result = startPremiumPurchaseUseCase.execute(productId)
            if (result is PremiumPurchaseResult.Failed) {
                setError(result.reason)
            }
        }
    }

    companion object
}
