/*
 * Holds back the OEM power-manager prompt so that it appears only after the notification and
 * battery prompts are out of the way. The same check runs before and after a 15-second wait,
 * because any of the states it reads can change during that time. Only the final step writes
 * state, moving the OEM prompt from queued to visible.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/**
 * Если показ OEM-экрана разрешён, ждёт 15 секунд. После ожидания снова проверяет условия
 * (OEM-экран в очереди, нет interstitial возврата, очередь системных prompt уведомлений / батареи
 * пуста и не показана) и включает OEM-экран.
 */
internal suspend fun runOemPowerManagerPromptDelay(
    isOemPowerManagerPromptQueued: MutableState<Boolean>,
    returnAdSplashVisible: State<Boolean>,
    isNotificationPermissionPromptQueued: MutableState<Boolean>,
    isNotificationPermissionPromptVisible: MutableState<Boolean>,
    isBatteryOptimizationPromptQueued: MutableState<Boolean>,
    isBatteryOptimizationPromptVisible: MutableState<Boolean>,
    isOemPowerManagerPromptVisible: MutableState<Boolean>,
) {
    // When the check fails now, the function returns at once and the coroutine never waits 15
    // seconds for a prompt that cannot appear.
    if (!shouldStartPlaybackPermissionPromptDelay(
            eligible = isOemPowerManagerPromptQueued.value && !returnAdSplashVisible.value,
            alreadyShown =
                isNotificationPermissionPromptQueued.value ||
                    isNotificationPermissionPromptVisible.value ||
                    isBatteryOptimizationPromptQueued.value ||
                    isBatteryOptimizationPromptVisible.value,
        )
    ) {
        return
    }
    // If the calling coroutine is cancelled during this wait, delay throws CancellationException
    // and neither flag changes.
    delay(15_000L)
    if (!shouldStartPlaybackPermissionPromptDelay(
            eligible = isOemPowerManagerPromptQueued.value && !returnAdSplashVisible.value,
            alreadyShown =
                isNotificationPermissionPromptQueued.value ||
                    isNotificationPermissionPromptVisible.value ||
                    isBatteryOptimizationPromptQueued.value ||
                    isBatteryOptimizationPromptVisible.value,
        )
    ) {
        return
    }
    // Clearing the queued flag makes eligible false for any later run, so the prompt is not shown
    // a second time through this path.
    isOemPowerManagerPromptQueued.value = false
    isOemPowerManagerPromptVisible.value = true
}
