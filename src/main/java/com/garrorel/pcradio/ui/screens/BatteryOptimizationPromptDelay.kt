/*
 * Shows the battery optimization prompt after a 15-second wait. It runs only when the prompt is
 * queued and no return ad splash is visible, with the notification and power manager prompt states
 * also passed to the gate. The gate is checked once to decide whether to wait and again afterward.
 * On success, the queued flag is cleared before the visible flag is set.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

internal suspend fun awaitBatteryOptimizationPrompt(
    isBatteryOptimizationPromptQueued: MutableState<Boolean>,
    returnAdSplashVisible: State<Boolean>,
    isNotificationPermissionPromptQueued: MutableState<Boolean>,
    isNotificationPermissionPromptVisible: MutableState<Boolean>,
    isOemPowerManagerPromptQueued: MutableState<Boolean>,
    isOemPowerManagerPromptVisible: MutableState<Boolean>,
    isBatteryOptimizationPromptVisible: MutableState<Boolean>,
) {
    if (
        !shouldStartPlaybackPermissionPromptDelay(
            eligible = isBatteryOptimizationPromptQueued.value && !returnAdSplashVisible.value,
            alreadyShown =
                isNotificationPermissionPromptQueued.value ||
                    isNotificationPermissionPromptVisible.value ||
                    isOemPowerManagerPromptQueued.value ||
                    isOemPowerManagerPromptVisible.value,
        )
    ) {
        return
    }
    // State values are reread after this delay, so changes during the 15 seconds affect the second
    // check.
    delay(timeMillis = 15000L)
    if (
        shouldStartPlaybackPermissionPromptDelay(
            eligible = isBatteryOptimizationPromptQueued.value && !returnAdSplashVisible.value,
            alreadyShown =
                isNotificationPermissionPromptQueued.value ||
                    isNotificationPermissionPromptVisible.value ||
                    isOemPowerManagerPromptQueued.value ||
                    isOemPowerManagerPromptVisible.value,
        )
    ) {
        isBatteryOptimizationPromptQueued.value = false
        isBatteryOptimizationPromptVisible.value = true
    }
}
