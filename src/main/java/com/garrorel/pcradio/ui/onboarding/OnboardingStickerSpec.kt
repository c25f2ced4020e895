/*
 * Describes one onboarding sticker: the anchor it targets, its message resource, and its overlay
 * and vertical placement, which default to FULL and AUTO.
 */
package com.garrorel.pcradio.ui.onboarding

data class OnboardingStickerSpec(
    val key: OnboardingStickerKey,
    val anchorKey: OnboardingAnchorKey,
    val messageRes: Int,
    val overlayMode: OnboardingOverlayMode = OnboardingOverlayMode.FULL,
    val verticalPlacement: OnboardingStickerVerticalPlacement = OnboardingStickerVerticalPlacement.AUTO,
)
