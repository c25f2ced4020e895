/*
 * Flow collector that copies each first-session favorite prompt event into a nullable Compose
 * state; a later event overwrites an earlier one, and this class never sets the state back to
 * null.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.player.FirstSessionFavoritePromptEvent
import kotlinx.coroutines.flow.FlowCollector

internal class FirstSessionFavoritePromptCollector(private val pendingFirstSessionFavoritePromptEvent: MutableState<FirstSessionFavoritePromptEvent?>) :
    FlowCollector<FirstSessionFavoritePromptEvent> {
    override suspend fun emit(value: FirstSessionFavoritePromptEvent) {
        pendingFirstSessionFavoritePromptEvent.value = value
    }
}
