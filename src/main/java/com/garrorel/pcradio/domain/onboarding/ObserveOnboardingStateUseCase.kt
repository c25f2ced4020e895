package com.garrorel.pcradio.domain.onboarding

import kotlinx.coroutines.flow.Flow

/**
 * Use case for observing one onboarding state as a domain model.
 */
class ObserveOnboardingStateUseCase(
    private val repository: OnboardingRepository
) {
    /**
     * Not suspending: hands back the repository flow without collecting it.
     */
    operator fun invoke(screen: OnboardingScreen): Flow<OnboardingState> {
        return repository.observeState(screen)
    }
}
