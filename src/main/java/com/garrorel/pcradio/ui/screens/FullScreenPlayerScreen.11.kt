package com.garrorel.pcradio.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.settings.SoundLibraryMode
import com.garrorel.pcradio.domain.station.StationReactionState
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.player.TrackArtworkState
import com.garrorel.pcradio.ui.components.showStationPlaybackReportFailureToast
import com.garrorel.pcradio.ui.components.showStationPlaybackReportResultToast
import com.garrorel.pcradio.ui.components.showVoteLimitToast
import com.garrorel.pcradio.ui.components.showVoteSuccessToast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * Sends a playback report for the station's active stream and shows a toast with the result or the
 * failure.
 */
private fun FullScreenPlayerScreen_submitStationPlaybackReport(
    station: StationPlayerState?,
    scope: CoroutineScope,
    app: PCRadioApp,
    context: Context
) {
    // With no station no report is sent and no toast is shown.
    if (station == null) return
    // The id is read before launching. The stream index is read when the coroutine runs, from the
    // same station value.
    val stationId = station.id
    scope.launch {
        app.stationRepository
            .sendStationPlaybackReportSafely(
                stationId,
                station.activeStreamIndex
            )
            .onSuccess { result ->
                showStationPlaybackReportResultToast(context, result)
            }
            .onFailure { throwable ->
                showStationPlaybackReportFailureToast(context, throwable)
            }
    }
}

/**
 * Sends a like or dislike for the station and shows a toast for a refused vote, an applied vote or
 * a failed request.
 */
private fun FullScreenPlayerScreen_submitStationReaction(
    station: StationPlayerState?,
    scope: CoroutineScope,
    app: PCRadioApp,
    context: Context,
    votesLimitReachedMessage: String,
    voteSentMessage: String,
    reactionState: MutableState<StationReactionState?>,
    voteFailedMessage: String,
    liked: Boolean
) {
    // With no station nothing is sent and no toast is shown.
    if (station == null) return
    val stationId = station.id
    // The reaction state is stored before any toast is chosen, so the screen shows the server's
    // answer even when the vote was refused.
    scope.launch {
        app.stationRepository
            .setStationReactionSafely(
                stationId,
                liked
            )
            .onSuccess { state ->
                reactionState.value = state
                // A duplicate vote, a rate limit or no votes left for today all count as a refused vote.
                if (
                    state.responseCode == "vote_already_set" ||
                    state.responseCode == "vote_rate_limited" ||
                    (state.applied == false && !state.canVoteToday)
                ) {
                    showVoteLimitToast(context, votesLimitReachedMessage)
                } else if (state.responseCode == "vote_applied" || state.applied == true) {
                    // Reached only when none of the refusal conditions matched, so a refusal code
                    // wins even if applied is true. A response that is neither refused nor applied
                    // shows no toast.
                    showVoteSuccessToast(context, voteSentMessage)
                }
            }
            .onFailure { throwable ->
                val response = (throwable as? HttpException)
                // HTTP 429 means the server rate-limited the vote.
                if (response?.code() == 429) {
                    showVoteLimitToast(context, votesLimitReachedMessage)
                } else {
                    // Every other failure gets the generic message, including errors that are not
                    // HTTP errors, where response is null.
                    Toast.makeText(context, voteFailedMessage, Toast.LENGTH_SHORT).show()
                }
            }
    }
}

/**
 * Shows one selectable stream as a chip. The active chip differs by container colour, border, icon
 * tint, shadow and font weight.
 */
@Composable
fun FullScreenPlayerStreamChip(
    streamIconLabel: String,
    streamLabel: String,
    isActiveStream: Boolean,
    palette: FullScreenPlayerPalette,
    containerColor: Color,
    accentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val streamChipText = buildAnnotatedString {
        // This id must match the key in streamChipInlineContent, or the icon is not drawn in the
        // text.
        appendInlineContent(id = "full_screen_stream_icon", alternateText = "[streamIcon]")
        append(" ")
        append(streamIconLabel)
    }
    // The placeholder reserves 12.sp, which grows with the font scale, while the image stays
    // 12.dp.
    val streamChipInlineContent = mapOf(
        "full_screen_stream_icon" to InlineTextContent(
            placeholder = Placeholder(
                width = 12.sp,
                height = 12.sp,
                placeholderVerticalAlign = PlaceholderVerticalAlign.Center
            )
        ) {
            Image(
                painter = painterResource(id = R.drawable.ui_icon_station_signal_24),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                colorFilter = ColorFilter.tint(
                    if (isActiveStream) {
                        // The active icon takes the border colour at 0.96 alpha, so the icon and
                        // the outline match.
                        resolveFullScreenPlayerStreamChipBorderColor(true, palette, accentColor).copy(alpha = 0.96f)
                    } else {
                        // Inactive icons are plain white at 0.82 alpha, whatever the palette.
                        Color.White.copy(alpha = 0.82f)
                    }
                )
            )
        }
    )
    val chipShape = RoundedCornerShape(12.dp)
    val chipContainerColor = resolveFullScreenPlayerStreamChipContainerColor(isActiveStream, palette, containerColor)
    // Only the active chip casts a shadow, which lifts it above the other chips.
    val chipElevation = if (isActiveStream) 10.dp else 0.dp

    // The chip height is fixed at 54.dp. After 6.dp vertical padding on each side, 42.dp is left
    // for the two 11.sp lines.
    Surface(
        onClick = onClick,
        shape = chipShape,
        color = chipContainerColor,
        shadowElevation = chipElevation,
        border = BorderStroke(
            width = 1.dp,
            color = resolveFullScreenPlayerStreamChipBorderColor(isActiveStream, palette, accentColor)
        ),
        modifier = modifier.height(54.dp)
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
        ) {
            // The icon line is cut to one line with an ellipsis, so a long icon label does not
            // push out the stream label.
            Text(
                text = streamChipText,
                inlineContent = streamChipInlineContent,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                fontSize = 11.sp,
                fontWeight = if (isActiveStream) FontWeight.SemiBold else FontWeight.Medium
            )
            Text(
                text = streamLabel,
                style = MaterialTheme.typography.bodySmall.copy(
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold
                )
            )
        }
    }
}

/**
 * The helpers below only read or write the given state. A write makes composables that read that
 * state recompose.
 */
private fun FullScreenPlayerScreen_lambda_5(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_7(state: MutableState<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_8(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_46(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_50(state: MutableState<Float>): Float = state.value

private fun FullScreenPlayerScreen_lambda_51(state: MutableState<Float>, value: Float) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_53(state: MutableState<Float>): Float = state.value

private fun FullScreenPlayerScreen_lambda_54(state: MutableState<Float>, value: Float) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_56(state: MutableState<Job?>): Job? = state.value

private fun FullScreenPlayerScreen_lambda_57(state: MutableState<Job?>, value: Job?) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_59(state: MutableState<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_60(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_65(state: MutableState<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_66(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * This makes the same call as lambda_69. Both go to the manual dismiss path.
 */
private fun FullScreenPlayerScreen_lambda_67(
    model: RadioPlayerViewModel,
    screenHeightPx: Float,
    isDismissing: MutableState<Boolean>,
    scope: CoroutineScope,
    dragOffsetPx: MutableState<Float>,
    isDragging: MutableState<Boolean>,
    shouldWaitForStationActivation: MutableState<Boolean>
) {
    FullScreenPlayerScreen_dismissManual(model, screenHeightPx, isDismissing, scope, dragOffsetPx, isDragging, shouldWaitForStationActivation)
}

private fun FullScreenPlayerScreen_lambda_68(state: State<() -> Unit>): () -> Unit = state.value

private fun FullScreenPlayerScreen_lambda_69(
    model: RadioPlayerViewModel,
    screenHeightPx: Float,
    isDismissing: MutableState<Boolean>,
    scope: CoroutineScope,
    dragOffsetPx: MutableState<Float>,
    isDragging: MutableState<Boolean>,
    shouldWaitForStationActivation: MutableState<Boolean>
) {
    FullScreenPlayerScreen_dismissManual(model, screenHeightPx, isDismissing, scope, dragOffsetPx, isDragging, shouldWaitForStationActivation)
}

private fun FullScreenPlayerScreen_lambda_71(state: State<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_72(state: State<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_73(state: State<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_74(state: State<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_75(state: State<Float>): Float = state.value

private fun FullScreenPlayerScreen_lambda_76(state: State<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_77(state: State<SoundLibraryMode>): SoundLibraryMode = state.value

private fun FullScreenPlayerScreen_lambda_79(state: MutableState<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_80(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_81(state: State<TrackArtworkState>): TrackArtworkState = state.value

private fun FullScreenPlayerScreen_lambda_84(state: MutableState<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_85(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_88(state: MutableState<StationReactionState?>): StationReactionState? = state.value

private fun FullScreenPlayerScreen_lambda_89(state: MutableState<StationReactionState?>, value: StationReactionState?) {
    state.value = value
}

/**
 * Each call creates a new state that starts as false.
 */
private fun FullScreenPlayerScreen_lambda_95(): MutableState<Boolean> = mutableStateOf(false)

private fun FullScreenPlayerScreen_lambda_96(state: MutableState<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_97(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The landscape related tab starts at RECENT.
 */
private fun FullScreenPlayerScreen_lambda_98(): MutableState<LandscapeRelatedTab> = mutableStateOf(LandscapeRelatedTab.RECENT)

private fun FullScreenPlayerScreen_lambda_99(state: MutableState<LandscapeRelatedTab>): LandscapeRelatedTab = state.value
