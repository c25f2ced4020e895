/*
 * A single-value enum, so only one overlay mode exists.
 */
package com.garrorel.pcradio.ui.onboarding

/** FULL dims the whole screen around the anchor. */
enum class OnboardingOverlayMode {
    FULL,
}
