/*
 * Shows the pending first-session favorite prompt as an indefinite snackbar and adds its station
 * to favorites if the action is tapped. Nothing happens while the prompt is locked, an onboarding
 * overlay is visible or no event is pending. The State parameters are read when used, so the text,
 * view model and API are the latest ones.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.player.FirstSessionFavoritePromptEvent
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun CoroutineScope.handleFirstSessionFavoritePrompt(
    isFirstSessionFavoritePromptUnlocked: Boolean,
    isOnboardingOverlayVisible: Boolean,
    firstSessionFavoritePromptHostState: SnackbarHostState,
    pendingFirstSessionFavoritePromptEvent: MutableState<FirstSessionFavoritePromptEvent?>,
    latestFirstSessionFavoritePromptMessage: State<String>,
    latestFirstSessionFavoritePromptAction: State<String>,
    latestFavoriteStationsViewModel: State<FavoriteStationsViewModel>,
    latestApi: State<PCRadioApi>,
) {
    if (!isFirstSessionFavoritePromptUnlocked) return
    if (isOnboardingOverlayVisible) return

    // The event is captured so later checks can tell whether a newer event replaced it while the
    // snackbar was showing.
    val promptEvent = pendingFirstSessionFavoritePromptEvent.value ?: return
    // Dismisses the prompt on its own if it is still the pending one after 16 seconds.
    val dismissJob = launch {
        delay(16_000L)
        if (pendingFirstSessionFavoritePromptEvent.value == promptEvent) {
            firstSessionFavoritePromptHostState.currentSnackbarData?.dismiss()
        }
    }

    val result = firstSessionFavoritePromptHostState.showSnackbar(
        message = latestFirstSessionFavoritePromptMessage.value,
        actionLabel = latestFirstSessionFavoritePromptAction.value,
        withDismissAction = false,
        duration = SnackbarDuration.Indefinite,
    )
    // showSnackbar suspends until the snackbar ends, so the timer has nothing left to dismiss.
    dismissJob.cancel()

    if (result == SnackbarResult.ActionPerformed) {
        latestFavoriteStationsViewModel.value.addToFavorites(promptEvent.stationId, api = latestApi.value)
    }

    // Clears the pending slot only if it still holds this event, so a newer event that arrived
    // meanwhile stays for the next call.
    if (pendingFirstSessionFavoritePromptEvent.value == promptEvent) {
        pendingFirstSessionFavoritePromptEvent.value = null
    }
}
