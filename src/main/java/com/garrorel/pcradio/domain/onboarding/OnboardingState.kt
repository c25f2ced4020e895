package com.garrorel.pcradio.domain.onboarding

/**
 * Domain state of one onboarding screen.
 */
data class OnboardingState(
    val isCompleted: Boolean,
    val dismissedStickerIds: Set<String>,
    val isSkipped: Boolean
)
