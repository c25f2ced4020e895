/*
 * Adapts the onboarding press detector into a pointer input handler. Each run opens a pointer
 * event scope and suspends until the first press sets the shared interaction flag.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class HomeOnboardingPointerHandler(
    private val hasHomeOnboardingUserInteraction: MutableState<Boolean>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            awaitHomeOnboardingInteraction(
                hasHomeOnboardingUserInteraction = hasHomeOnboardingUserInteraction,
            )
        }
    }
}
