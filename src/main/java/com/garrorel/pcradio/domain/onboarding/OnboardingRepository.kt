/*
 * Persists onboarding progress for each OnboardingScreen. The state is observed as a Flow and
 * changed by suspending calls, each of which names the screen it applies to.
 */
package com.garrorel.pcradio.domain.onboarding

import kotlinx.coroutines.flow.Flow

/**
 * All state is kept per OnboardingScreen; completed and skipped are separate flags, and stickers
 * are dismissed one stickerId at a time.
 */
interface OnboardingRepository {
    fun observeState(onboardingScreen: OnboardingScreen): Flow<OnboardingState>

    suspend fun resetState(onboardingScreen: OnboardingScreen)

    suspend fun setCompleted(onboardingScreen: OnboardingScreen, completed: Boolean)

    suspend fun setSkipped(onboardingScreen: OnboardingScreen, skipped: Boolean)

    suspend fun setStickerDismissed(onboardingScreen: OnboardingScreen, stickerId: String)
}
