/*
 * Flow collector that turns every Unit signal into setting a Compose flag to true; it never sets
 * the flag back to false.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class NotificationPermissionPromptCollector(private val isNotificationPermissionPromptQueued: MutableState<Boolean>) :
    FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        isNotificationPermissionPromptQueued.value = true
    }
}
