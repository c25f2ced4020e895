/*
 * Suspends while collecting the player view model's notification permission requests and sets a
 * Compose flag to true for each one; this code never resets it, so repeated requests leave it
 * true.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.player.RadioPlayerViewModel

internal suspend fun collectNotificationPermissionRequests(radioPlayerViewModel: RadioPlayerViewModel, isNotificationPermissionPromptQueued: MutableState<Boolean>) {
    radioPlayerViewModel.notificationPermissionRequests.collect(
        collector = NotificationPermissionPromptCollector(isNotificationPermissionPromptQueued = isNotificationPermissionPromptQueued),
    )
}
