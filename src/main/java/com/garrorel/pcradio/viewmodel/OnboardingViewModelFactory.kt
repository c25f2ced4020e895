/*
 * Supplies OnboardingViewModel instances to the lifecycle ViewModelProvider, passing along the
 * screen and the five onboarding use cases it holds. isOnboardingEnabled is not passed, so each
 * view model keeps that parameter's default.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.domain.onboarding.CompleteOnboardingUseCase
import com.garrorel.pcradio.domain.onboarding.DismissOnboardingStickerUseCase
import com.garrorel.pcradio.domain.onboarding.ObserveOnboardingStateUseCase
import com.garrorel.pcradio.domain.onboarding.OnboardingScreen
import com.garrorel.pcradio.domain.onboarding.ResetOnboardingUseCase
import com.garrorel.pcradio.domain.onboarding.SkipOnboardingUseCase

class OnboardingViewModelFactory(
    private val screen: OnboardingScreen,
    private val observeOnboardingStateUseCase: ObserveOnboardingStateUseCase,
    private val dismissOnboardingStickerUseCase: DismissOnboardingStickerUseCase,
    private val completeOnboardingUseCase: CompleteOnboardingUseCase,
    private val skipOnboardingUseCase: SkipOnboardingUseCase,
    private val resetOnboardingUseCase: ResetOnboardingUseCase,
) : ViewModelProvider.Factory {
    /**
     * The unchecked cast holds because this branch runs only when T is OnboardingViewModel or one
     * of its supertypes. Each call builds a new instance that shares the same use case objects.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(OnboardingViewModel::class.java)) {
            OnboardingViewModel(
                screen = screen,
                observeOnboardingStateUseCase = observeOnboardingStateUseCase,
                dismissOnboardingStickerUseCase = dismissOnboardingStickerUseCase,
                completeOnboardingUseCase = completeOnboardingUseCase,
                skipOnboardingUseCase = skipOnboardingUseCase,
                resetOnboardingUseCase = resetOnboardingUseCase,
            ) as T
        } else {
            // Any other requested class fails here with its name in the message instead of being
            // built.
            throw IllegalArgumentException("Unknown ViewModel class ${modelClass.name}")
        }
}
