/*
 * Waits for the first pointer press and marks the shared flag, so onboarding knows the user
 * interacted.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToDown

internal suspend fun AwaitPointerEventScope.awaitHomeOnboardingInteraction(
    hasHomeOnboardingUserInteraction: MutableState<Boolean>,
) {
    while (true) {
        // Events are read in the Final pass, after other handlers have had their turn.
        val pointerEvent = awaitPointerEvent(pass = PointerEventPass.Final)
        if (pointerEvent.changes.any { change -> change.changedToDown() }) {
            hasHomeOnboardingUserInteraction.value = true
            // Only the first press matters; the flag is set to true here and never reset.
            break
        }
    }
}
