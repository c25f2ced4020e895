/*
 * Gates home onboarding behind a 7-second wait, but only on home, when deferral is requested and
 * no permissions prompt is showing. Otherwise the elapsed flag is left untouched.
 */
package com.garrorel.pcradio.ui.screens

import kotlinx.coroutines.delay

internal suspend fun homeOnboardingDelay(
    currentRoute: String?,
    shouldDeferHomeOnboardingStart: Boolean,
    isAnyPermissionsPromptVisible: Boolean,
    hasHomeOnboardingDelayElapsed: androidx.compose.runtime.MutableState<Boolean>
) {
    if (currentRoute != "home" || !shouldDeferHomeOnboardingStart || isAnyPermissionsPromptVisible) {
        return
    }

    // The flag is reset first, so each run waits the full delay again.
    hasHomeOnboardingDelayElapsed.value = false
    delay(7_000L)
    if (
        currentRoute == "home" &&
        shouldDeferHomeOnboardingStart &&
        !isAnyPermissionsPromptVisible
    ) {
        hasHomeOnboardingDelayElapsed.value = true
    }
}
