/*
 * Actions behind the bottom player bar's buttons and menu: adding or removing a favourite, opening
 * the full player, previous, next and play/pause, web searches, copying text, and sending playback
 * reports and like or dislike votes. Reports and votes launch on a CoroutineScope the caller
 * supplies, take the station repository from PCRadioApp, and turn the returned Result into a
 * toast; votes also store the reaction in a MutableState. Many private helpers are one-line
 * wrappers that read or write a Compose State or forward to a view model. The dismissing helpers
 * clear their flag before they act.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.settings.SoundLibraryMode
import com.garrorel.pcradio.domain.station.StationReactionState
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.player.TrackArtworkState
import com.garrorel.pcradio.ui.player.PlayerStationNavigationUiState
import com.garrorel.pcradio.ui.player.PlayerStationNavigationViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException

// This file is one part of a larger set of top-level functions for the bottom player bar.
// This part holds small state readers and writers, the favourite, playback and reaction
// actions, the search and clipboard actions, and the bitrate equalizer animation.
// Members used here but declared in other parts:
// fun bitrateEqualizerCanvasDraw(levels: List<Float>, peaks: List<Float>, color: Color, drawScope: DrawScope): Unit
// fun buildGoogleSearchUrl(query: String): String
// fun buildSpotifySearchUrl(query: String): String
// fun buildYouTubeSearchUrl(query: String): String
// fun openExternalUrl(context: Context, url: String): Unit
internal fun addOrRemoveFavorite(
    station: StationPlayerState,
    context: Context,
    isFavorite: Boolean,
    model: FavoriteStationsViewModel,
    api: PCRadioApi
) {
    // Each call has exactly one outcome: a toast for a user station, a removal or an addition.
    // Nothing is returned, so the caller sees the result only through what the view model does.
    when {
        // User-station ids are checked first, so they never reach the favourites API, even when
        // isFavorite is true.
        UserStationPlaybackIds.isUserStationPlayerId(station.id) ->
            Toast.makeText(
                context,
                context.getString(R.string.user_stations_favorite_unavailable),
                Toast.LENGTH_SHORT
            ).show()

        // isFavorite is the caller's current state, so true means this call removes the station.
        isFavorite ->
            model.removeFromFavoritesEverywhere(station.id, api)

        else ->
            model.addToFavorites(station.id, api = api)
    }
}


/**
 * Draws the equalizer at a fixed size. The levels and peaks are fractions of the height, and new
 * lists redraw it on recomposition.
 */
@Composable
fun BottomPlayerBitrateEqualizerAnimation(
    levels: List<Float>,
    peaks: List<Float>,
    height: Dp,
    width: Dp,
    color: Color,
    modifier: Modifier = Modifier
) {
    // size(width, height) is added after the caller's modifier in the chain.
    Canvas(
        modifier = modifier.size(width, height)
    ) {
        // this is the Canvas DrawScope, which carries the canvas size that the drawing code
        // divides into bar slots.
        bitrateEqualizerCanvasDraw(levels, peaks, color, this)
    }
}

/**
 * Each reader returns state.value. A read during composition registers with the snapshot system,
 * so a later write recomposes the reader.
 */
private fun readFlag0(state: State<Boolean>): Boolean = state.value
private fun readFlag1(state: State<Boolean>): Boolean = state.value
private fun readFlag2(state: State<Boolean>): Boolean = state.value
private fun readFlag3(state: State<Boolean>): Boolean = state.value
private fun readFlag4(state: State<Boolean>): Boolean = state.value
private fun readSoundLibraryMode(state: State<SoundLibraryMode>): SoundLibraryMode = state.value
private fun readStationPlayerState(state: State<StationPlayerState>): StationPlayerState = state.value
private fun readTrackArtworkState(state: State<TrackArtworkState>): TrackArtworkState = state.value
/**
 * Elements come back as Set<*>, so callers can test membership but must cast to use them as a
 * typed set.
 */
private fun readSet(state: State<Set<*>>): Set<*> = state.value
private fun readNavigationState(state: State<PlayerStationNavigationUiState>): PlayerStationNavigationUiState = state.value
private fun readMutableFlag(state: MutableState<Boolean>): Boolean = state.value
/**
 * Writing value invalidates every scope that read this state, so the UI updates on the next
 * recomposition.
 */
private fun writeMutableFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readStationReaction(state: MutableState<StationReactionState?>): StationReactionState? = state.value
/**
 * null is a valid value here, so writing null clears the stored reaction.
 */
private fun writeStationReaction(state: MutableState<StationReactionState?>, reaction: StationReactionState?) { state.value = reaction }
/**
 * The three invokeCallback helpers run the lambda at once and return its result.
 */
private fun invokeCallback30(function: () -> Unit) = function()
private fun invokeCallback31(function: () -> Unit) = function()
private fun invokeCallback32(function: () -> Unit) = function()
/**
 * Clears the flag, then starts a playback report for the station and its active stream index. It
 * returns before the report is sent, because the request runs in scope.
 */
private fun onPlaybackReportAction(
    state: MutableState<Boolean>,
    stationId: Int?,
    app: PCRadioApp,
    scope: CoroutineScope,
    activeStreamIndex: Int?,
    context: Context
) {
    // The flag is cleared before the report is sent, so the flag changes even when stationId is
    // null and nothing is sent.
    writeMutableFlag(state, false)
    submitStationPlaybackReport(stationId, app, scope, activeStreamIndex, context)
}
/**
 * Fixes liked to true and passes every other argument, in the same order, to
 * submitStationReaction.
 */
internal fun submitLikeReaction(
    stationId: Int?,
    app: PCRadioApp,
    scope: CoroutineScope,
    context: Context,
    voteLimitedMessage: String,
    voteSuccessMessage: String,
    stationReaction: MutableState<StationReactionState?>,
    voteFailedMessage: String
) = submitStationReaction(stationId, app, scope, context, voteLimitedMessage, voteSuccessMessage, stationReaction, voteFailedMessage, true)
/**
 * Same as submitLikeReaction, except that the reaction is sent with liked set to false.
 */
internal fun submitDislikeReaction(
    stationId: Int?,
    app: PCRadioApp,
    scope: CoroutineScope,
    context: Context,
    voteLimitedMessage: String,
    voteSuccessMessage: String,
    stationReaction: MutableState<StationReactionState?>,
    voteFailedMessage: String
) = submitStationReaction(stationId, app, scope, context, voteLimitedMessage, voteSuccessMessage, stationReaction, voteFailedMessage, false)
/**
 * The flag is cleared before the callback runs, so the callback sees it already false.
 */
private fun hideAndInvoke(function: () -> Unit, state: MutableState<Boolean>) { writeMutableFlag(state, false); function() }
/**
 * Same as hideAndInvoke, with no callback to run.
 */
private fun hideFlag(state: MutableState<Boolean>) { writeMutableFlag(state, false) }
/**
 * index goes to selectStationStream as it is; no range check happens here.
 */
private fun selectStreamAt(model: RadioPlayerViewModel, index: Int) = model.selectStationStream(index)
/**
 * Builds the YouTube search URL for the query and hands it to openExternalUrl. The Google and
 * Spotify helpers differ only in which URL builder they call.
 */
internal fun openYouTubeSearch(context: Context, query: String) = openExternalUrl(context, buildYouTubeSearchUrl(query))
internal fun openGoogleSearch(context: Context, query: String) = openExternalUrl(context, buildGoogleSearchUrl(query))
/**
 * Passes the app name string and the given text to copyPlainTextToClipboard.
 */
internal fun copyAppNameToClipboard(context: Context, text: String) = copyPlainTextToClipboard(context, context.getString(R.string.app_name), text)
internal fun openSpotifySearch(context: Context, query: String) = openExternalUrl(context, buildSpotifySearchUrl(query))
/**
 * This helper and openFullPlayerFromBottomPlayerAction46 forward their arguments unchanged to
 * openFullPlayerFromBottomPlayer.
 */
private fun openFullPlayerFromBottomPlayerAction43(openFullPlayerRequest: ((() -> Unit) -> Boolean)?, model: RadioPlayerViewModel) = openFullPlayerFromBottomPlayer(openFullPlayerRequest, model)
/**
 * Previous and next go through the navigation view model rather than the player view model.
 */
private fun playPreviousAction(model: PlayerStationNavigationViewModel) = model.playPrevious()
private fun playNextAction(model: PlayerStationNavigationViewModel) = model.playNext()
private fun openFullPlayerFromBottomPlayerAction46(openFullPlayerRequest: ((() -> Unit) -> Boolean)?, model: RadioPlayerViewModel) = openFullPlayerFromBottomPlayer(openFullPlayerRequest, model)
/**
 * Sets the flag to true, the counterpart of hideFlag.
 */
private fun setFlagTrue(state: MutableState<Boolean>) = writeMutableFlag(state, true)
/**
 * One call serves both play and pause.
 */
private fun togglePlayPauseAction(model: RadioPlayerViewModel) = model.togglePlayPause()
private fun openFullPlayerFromBottomPlayer(openFullPlayerRequest: ((() -> Unit) -> Boolean)?, model: RadioPlayerViewModel) {
    // The request gets this lambda so it can open the full player later, for example after its own
    // step.
    val openImmediately = { model.openFullPlayer() }
    // The player opens here only when there is no request or the request returns false. A true
    // result means the request has taken over and must call openImmediately itself.
    if (openFullPlayerRequest == null || !openFullPlayerRequest(openImmediately)) {
        // If a request calls openImmediately itself and still returns false, openFullPlayer runs
        // twice.
        openImmediately()
    }
}
/**
 * Returns at once and reports the outcome only through a toast; there is no return value and no
 * state change.
 */
internal fun submitStationPlaybackReport(
    stationId: Int?,
    app: PCRadioApp,
    scope: CoroutineScope,
    activeStreamIndex: Int?,
    context: Context
) {
    // A null station id sends no report and shows no toast.
    stationId?.let { safeStationId ->
        val repository = app.stationRepository

        scope.launch {
            // streamIndex may be null and is passed on exactly as the caller gave it.
            val result = repository.sendStationPlaybackReportSafely(
                stationId = safeStationId,
                streamIndex = activeStreamIndex
            )

            // A Result holds either a value or an exception, so only one of these two toasts is
            // shown per report.
            result.getOrNull()?.let { response ->
                showStationPlaybackReportResultToast(context, response)
            }

            // The failure helper gets the raw exception, not a message string.
            result.exceptionOrNull()?.let { exception ->
                showStationPlaybackReportFailureToast(context, exception)
            }
        }
    }
}
/**
 * Shared by the like and dislike entry points, which differ only in isLiked. The toasts and the
 * stationReaction write happen when the request completes, after this function has returned.
 */
private fun submitStationReaction(
    stationId: Int?,
    app: PCRadioApp,
    scope: CoroutineScope,
    context: Context,
    voteLimitedMessage: String,
    voteSuccessMessage: String,
    stationReaction: MutableState<StationReactionState?>,
    voteFailedMessage: String,
    isLiked: Boolean
) {
    // A null station id sends no reaction and leaves stationReaction unchanged.
    stationId?.let { safeStationId ->
        val repository = app.stationRepository

        // Toast.makeText must run on a thread with a Looper, so scope needs a main-thread
        // dispatcher for the toasts below.
        scope.launch {
            val result = repository.setStationReactionSafely(
                stationId = safeStationId,
                liked = isLiked
            )

            // The reaction replaces stationReaction before any toast is chosen, so it is stored
            // even when a limit refused the vote.
            result.onSuccess { reaction ->
                stationReaction.value = reaction

                // For example, applied false with canVoteToday false gives the limit toast.
                // Applied false, canVoteToday true and an unknown code give no toast.
                // "vote_applied" with applied null gives the success toast.
                when {
                    // The limit branch is tested first, so "vote_already_set" shows the limit
                    // toast even if applied is true. The && binds tighter than ||, so canVoteToday
                    // only matters when applied is false.
                    reaction.responseCode == "vote_already_set" ||
                        reaction.responseCode == "vote_rate_limited" ||
                        reaction.applied == false && !reaction.canVoteToday ->
                        showVoteLimitToast(context, voteLimitedMessage)

                    // applied is compared to true, not read as a plain Boolean, so a null applied
                    // with an unknown response code shows no toast.
                    reaction.responseCode == "vote_applied" || reaction.applied == true ->
                        showVoteSuccessToast(context, voteSuccessMessage)
                }
            }

            // A failure leaves stationReaction unchanged, so the previous reaction stays shown.
            result.onFailure { exception ->
                val httpException = exception as? HttpException

                // HTTP 429 shows the vote-limit message, not a failure. Every other error,
                // including ones that are not HttpException, falls to voteFailedMessage.
                if (httpException?.code() == 429) {
                    // A 429 status and the two limit response codes all end in the same limit
                    // toast.
                    showVoteLimitToast(context, voteLimitedMessage)
                } else {
                    // The failure message comes from the caller, which keeps this function free of
                    // string lookups.
                    Toast.makeText(
                        context,
                        voteFailedMessage,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
