package com.garrorel.pcradio.domain.onboarding

/**
 * Use case for resetting one onboarding screen.
 */
class ResetOnboardingUseCase(
    private val repository: OnboardingRepository
) {
    /**
     * One repository call for the whole screen, unlike the per-flag writes in skip.
     */
    suspend operator fun invoke(screen: OnboardingScreen) {
        repository.resetState(screen)
    }
}
