/*
 * Clears both home onboarding flags when the route is anything but "home" or the onboarding start
 * is not being deferred, so they start fresh next time.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState

internal suspend fun homeOnboardingResetEffect(
    currentRoute: String?,
    shouldDeferHomeOnboardingStart: Boolean,
    hasHomeOnboardingUserInteraction: MutableState<Boolean>,
    hasHomeOnboardingDelayElapsed: MutableState<Boolean>
) {
    if (currentRoute != "home" || !shouldDeferHomeOnboardingStart) {
        hasHomeOnboardingUserInteraction.value = false
        hasHomeOnboardingDelayElapsed.value = false
    }
}
