package com.garrorel.pcradio.domain.onboarding

/**
 * Use case for dismissing one onboarding sticker by id.
 */
class DismissOnboardingStickerUseCase(
    private val repository: OnboardingRepository
) {
    /**
     * Passes the sticker id as given, with no check against the screen here.
     */
    suspend operator fun invoke(screen: OnboardingScreen, stickerId: String) {
        repository.setStickerDismissed(screen, stickerId)
    }
}
