/*
 * Suspends while collecting the player view model's first-session favorite prompt events and
 * stores each one into a nullable Compose state, so a later event replaces one not yet consumed.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.player.FirstSessionFavoritePromptEvent
import com.garrorel.pcradio.player.RadioPlayerViewModel

internal suspend fun collectFirstSessionFavoritePromptEvents(radioPlayerViewModel: RadioPlayerViewModel, pendingFirstSessionFavoritePromptEvent: MutableState<FirstSessionFavoritePromptEvent?>) {
    radioPlayerViewModel.firstSessionFavoritePromptEvents.collect(
        collector = FirstSessionFavoritePromptCollector(pendingFirstSessionFavoritePromptEvent = pendingFirstSessionFavoritePromptEvent),
    )
}
