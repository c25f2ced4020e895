package com.garrorel.pcradio.domain.onboarding

/**
 * Use case for marking one onboarding screen as completed.
 */
class CompleteOnboardingUseCase(
    private val repository: OnboardingRepository
) {
    /**
     * Sets completed only and leaves the skipped flag as it is, unlike a skip.
     */
    suspend operator fun invoke(screen: OnboardingScreen) {
        repository.setCompleted(screen, true)
    }
}
