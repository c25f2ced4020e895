package com.garrorel.pcradio.domain.onboarding

/**
 * Use case for skipping an onboarding screen and marking it completed.
 */
class SkipOnboardingUseCase(
    private val repository: OnboardingRepository
) {
    /**
     * Writes skipped before completed, so every skip also marks the screen completed.
     */
    suspend operator fun invoke(screen: OnboardingScreen) {
        repository.setSkipped(screen, true)
        repository.setCompleted(screen, true)
    }
}
