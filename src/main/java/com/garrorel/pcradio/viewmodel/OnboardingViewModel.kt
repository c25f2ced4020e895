/*
 * Turns the stored onboarding state of one screen into an OnboardingUiState flow and forwards
 * sticker dismissal, skip and reset actions to the domain use cases. A local skip flag is combined
 * with the observed state, so the UI shows a skip at once. The changes the use cases store come
 * back later through the observed flow.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.domain.onboarding.CompleteOnboardingUseCase
import com.garrorel.pcradio.domain.onboarding.DismissOnboardingStickerUseCase
import com.garrorel.pcradio.domain.onboarding.ObserveOnboardingStateUseCase
import com.garrorel.pcradio.domain.onboarding.OnboardingScreen
import com.garrorel.pcradio.domain.onboarding.ResetOnboardingUseCase
import com.garrorel.pcradio.domain.onboarding.SkipOnboardingUseCase

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class OnboardingViewModel(
    private val screen: OnboardingScreen,
    private val observeOnboardingStateUseCase: ObserveOnboardingStateUseCase,
    private val dismissOnboardingStickerUseCase: DismissOnboardingStickerUseCase,
    private val completeOnboardingUseCase: CompleteOnboardingUseCase,
    private val skipOnboardingUseCase: SkipOnboardingUseCase,
    private val resetOnboardingUseCase: ResetOnboardingUseCase,
    private val isOnboardingEnabled: Boolean = false,
) : ViewModel() {
    /**
     * Set synchronously by skipOnboarding and cleared by resetOnboarding; while it is true,
     * uiState reports isSkipped even if the stored state still says false.
     */
    private val isSkipRequested = MutableStateFlow(false)

    /**
     * When isOnboardingEnabled is false, isCompleted is true whatever is stored. Upstream
     * collection runs while there are subscribers and for 5 seconds after the last one leaves; the
     * initial value is used until the first emission.
     */
    val uiState: StateFlow<OnboardingUiState> =
        combine(
            observeOnboardingStateUseCase(screen).map { state ->
                OnboardingUiState(
                    isCompleted = !isOnboardingEnabled || state.isCompleted,
                    dismissedStickerIds = state.dismissedStickerIds,
                    isSkipped = state.isSkipped,
                )
            },
            isSkipRequested,
        ) { state, isSkipped ->
            // A pending skip request marks the state as skipped before the stored state catches up
            if (isSkipped && !state.isSkipped) state.copy(isSkipped = true) else state
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = OnboardingUiState(isCompleted = !isOnboardingEnabled),
        )

    /**
     * Adds stickerId to the last known dismissed set itself, since uiState may not yet show the
     * new dismissal. Example: all {a, b} with {a} dismissed; dismissing b gives {a, b}, so
     * onboarding completes. An empty allStickerIds completes on any dismissal.
     */
    fun dismissSticker(stickerId: String, allStickerIds: Set<String>) {
        viewModelScope.launch {
            dismissOnboardingStickerUseCase(screen, stickerId)
            val dismissed = uiState.value.dismissedStickerIds + stickerId
            if (dismissed.containsAll(allStickerIds)) {
                completeOnboardingUseCase(screen)
            }
        }
    }

    /**
     * Clears the skip flag before the reset, so the combined state stops forcing isSkipped.
     */
    fun resetOnboarding() {
        isSkipRequested.value = false
        viewModelScope.launch {
            resetOnboardingUseCase(screen)
        }
    }

    fun skipOnboarding() {
        isSkipRequested.value = true
        viewModelScope.launch {
            skipOnboardingUseCase(screen)
        }
    }
}
