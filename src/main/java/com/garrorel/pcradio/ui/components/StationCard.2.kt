package com.garrorel.pcradio.ui.components

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import com.garrorel.pcradio.PCRadioApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Moves focus between the parts of a station row on D-pad left/right key presses.
private fun handleStationRowDpad(
    firstRequester: FocusRequester,
    secondRequester: FocusRequester,
    thirdRequester: FocusRequester,
    firstFocused: MutableState<Boolean>,
    secondFocused: MutableState<Boolean>,
    thirdFocused: MutableState<Boolean>,
    event: KeyEvent
): Boolean {
    // Only key-down acts. Key-up passes through, so each press moves focus once.
    if (event.type != KeyEventType.KeyDown) return false

    when (event.key) {
        Key.DirectionRight -> {
            when {
                firstFocused.value -> {
                    firstRequester.requestFocus()
                    return true
                }
                secondFocused.value -> {
                    secondRequester.requestFocus()
                    return true
                }
                // Returning false leaves the event unconsumed, so the default focus search can
                // move focus out of the row.
                thirdFocused.value -> return false
            }
        }
        Key.DirectionLeft -> {
            when {
                thirdFocused.value -> {
                    firstRequester.requestFocus()
                    return true
                }
                secondFocused.value -> {
                    thirdRequester.requestFocus()
                    return true
                }
            }
        }
    }

    // Other keys, or no tracked part focused, fall through unhandled.
    return false
}

private fun PCRadioApp?.submitPlaybackReport(
    scope: CoroutineScope,
    isReportSubmitted: MutableState<Boolean>,
    station: StationUi,
    context: Context
) {
    // The flag is cleared before the null check, so it resets even when no report is sent because
    // the app or repository is missing.
    isReportSubmitted.value = false
    val repository = this?.stationRepository ?: return

    // The report runs in the caller's scope. If that scope is cancelled first, no toast appears.
    scope.launch {
        val result = repository.sendStationPlaybackReportSafely(station.id)
        result.onSuccess { reportResult ->
            context.showStationPlaybackReportResultToast(reportResult)
        }
        result.onFailure { error ->
            context.showStationPlaybackReportFailureToast(error)
        }
    }
}

@Composable
fun FastStationListLogoTile(
    name: String,
    logoUrl: String?,
    animateEntrance: Boolean,
    logoSize: Dp = StationListItemTokens.squareLogoSize,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.size(logoSize),
        contentAlignment = Alignment.Center
    ) {
        // The placeholder stays while the entrance animation runs or when there is no usable URL.
        // The image replaces it only after both are false.
        if (logoUrl.isNullOrBlank() || animateEntrance) {
            // Initials scale with the tile, for example 48 dp × 0.54 = 25.92.
            StationLogoPlaceholder(
                name = name,
                modifier = Modifier.matchParentSize(),
                shape = StationListItemTokens.logoShape,
                fontSize = logoSize * 0.54f
            )
        } else {
            // The tile never starts a network download of the logo itself.
            FastStationLogoImage(
                logoUrl = logoUrl,
                name = name,
                modifier = Modifier.matchParentSize(),
                shape = StationListItemTokens.logoShape,
                allowNetworkDownload = false,
                contentScale = ContentScale.Fit,
                logoSize = logoSize
            )
        }
    }
}

@Composable
fun StationActionBottomSheet(
    station: StationUi,
    isFavorite: Boolean,
    onPlay: () -> Unit,
    onOpenSite: () -> Unit,
    onShare: () -> Unit,
    isPlaying: Boolean,
    isSelected: Boolean,
    onDelete: () -> Unit,
    onEdit: () -> Unit,
    isEditable: Boolean,
    onFavoriteToggle: () -> Unit,
    onCopyUrl: () -> Unit,
    onDismiss: () -> Unit
) {
    AppActionBottomSheet(
        title = station.name,
        onDismiss = onDismiss
    ) {
        StationActionBottomSheetLambda0(onDismiss = onDismiss, ui = station, isFavorite = isFavorite, isPlaying = isPlaying, isSelected = isSelected, isEnabled = isEditable, onFavorite = onFavoriteToggle, onPlay = onPlay, onOpen = onOpenSite, onCopy = onCopyUrl, onShare = onShare, onEdit = onEdit, onDelete = onDelete)
    }
}
