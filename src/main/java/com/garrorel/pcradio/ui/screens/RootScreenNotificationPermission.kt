/*
 * Turns each immediate notification-permission request from the player view model into a system
 * permission dialog on Android 13 and later, or into a dismissal report on older versions. collect
 * suspends until the flow completes, so callers run this in its own coroutine.
 */
package com.garrorel.pcradio.ui.screens

import android.Manifest
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.player.RadioPlayerViewModel

internal suspend fun collectNotificationPermissionRequests(
    radioPlayerViewModel: RadioPlayerViewModel,
    notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    isNotificationPermissionPromptQueued: MutableState<Boolean>,
    isNotificationPermissionPromptVisible: MutableState<Boolean>
) {
    radioPlayerViewModel.immediateNotificationPermissionRequests.collect {
        // Both in-app prompt flags are cleared first so the queued or visible prompt does not
        // linger beside the system dialog.
        isNotificationPermissionPromptQueued.value = false
        isNotificationPermissionPromptVisible.value = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            radioPlayerViewModel.onNotificationPermissionSystemRequestStarted()
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            radioPlayerViewModel.onNotificationPermissionPromptDismissed()
        }
    }
}
