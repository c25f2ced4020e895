/*
 * Moves the notification permission prompt from queued to visible after a 15-second wait. The gate
 * receives the queued flag and return ad splash visibility. It is checked before the wait and
 * again with fresh values afterward, so a dequeue or splash during the wait is seen by the gate.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

private suspend fun awaitNotificationPermissionPrompt(
    isNotificationPermissionPromptQueued: MutableState<Boolean>,
    returnAdSplashVisible: State<Boolean>,
    isNotificationPermissionPromptVisible: MutableState<Boolean>,
) {
    if (
        !shouldStartPlaybackPermissionPromptDelay(
            shouldWaitForPermissionPrompt = isNotificationPermissionPromptQueued.value,
            isAnyAdSplashVisible = returnAdSplashVisible.value,
        )
    ) {
        return
    }
    delay(timeMillis = 15000L)
    if (
        shouldStartPlaybackPermissionPromptDelay(
            shouldWaitForPermissionPrompt = isNotificationPermissionPromptQueued.value,
            isAnyAdSplashVisible = returnAdSplashVisible.value,
        )
    ) {
        isNotificationPermissionPromptQueued.value = false
        isNotificationPermissionPromptVisible.value = true
    }
}
