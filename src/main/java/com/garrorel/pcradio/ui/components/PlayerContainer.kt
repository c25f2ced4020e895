/*
 * Picks which bottom player bar to draw from a PlayerUiState and maps one flat set of player
 * inputs onto that bar. MINI passes the full set to MiniPlayer, including skip, favorite, progress
 * and bitrate inputs. MICRO gives MicroPlayer a compact subset plus an optional second line. The
 * layout state is not held here. Each bar's collapse or expand callback reports the other state
 * through onPlayerUiStateChange, and the caller must pass that value back in for the switch to
 * happen.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import com.garrorel.pcradio.domain.player.PlaybackSpectrumFrame
import kotlinx.coroutines.flow.Flow

/**
 * The bottom player in its current layout: MiniPlayer (MINI) or the one-line MicroPlayer (MICRO).
 * Swiping the mini bar down collapses it to micro, tapping the micro bar expands it again; the
 * menu button, a tap on the mini bar or a long press opens the overflow menu.
 */
@Composable
fun PlayerContainer(
    playerUiState: PlayerUiState,
    onPlayerUiStateChange: (PlayerUiState) -> Unit,
    logoUrl: String,
    primaryLine: String,
    secondaryLine: String,
    hasActiveTrack: Boolean,
    isPlaying: Boolean,
    isLoading: Boolean,
    isLogoBlank: Boolean,
    isFavorite: Boolean,
    isUserStation: Boolean,
    showTrackInfo: Boolean,
    showReactions: Boolean,
    showSkipControls: Boolean,
    showLoadingIndicator: Boolean,
    bitrateKbps: Int?,
    showBitrate: Boolean,
    sleepTimerRemainingSeconds: Int,
    onSleepTimer: (() -> Unit)?,
    onOpenSoundSettings: () -> Unit,
    onOpenMenu: () -> Unit,
    onToggleFavorite: (() -> Unit)?,
    onTogglePlayPause: () -> Unit,
    onSkipPrevious: (() -> Unit)?,
    onSkipNext: (() -> Unit)?,
    backgroundBrush: Brush,
    isExpanded: Boolean,
    spectrumFrames: Flow<PlaybackSpectrumFrame>,
    isSpectrumEnabled: Boolean,
    showAdvancedSpectrum: Boolean,
    showStandardSpectrum: Boolean,
    modifier: Modifier = Modifier,
    trackArtworkUrl: String?,
    onOpenPlayer: () -> Unit
) {
    // With track info turned off, both bars get an empty title, whatever primaryLine holds.
    val trackTitle = if (showTrackInfo) primaryLine else ""
    // This is true only when track info is shown and a track is active. MICRO uses it to decide
    // whether the title appears as a second line.
    val hasTrackMetadata = showTrackInfo && hasActiveTrack
    // Either spectrum style turns on the bars' single spectrum flag. The two styles are not told
    // apart below this point.
    val showSpectrum = showAdvancedSpectrum || showStandardSpectrum
    // The current track's artwork, once found, stands in for the station logo.
    val artworkUrl = trackArtworkUrl?.takeIf { it.isNotBlank() } ?: logoUrl
    when (playerUiState) {
        // Skip callbacks reach MiniPlayer only when showSkipControls is true, because takeIf
        // yields null otherwise. The progress indicator needs both the loading-indicator setting
        // and an actual load in progress.
        PlayerUiState.MINI -> MiniPlayer(
            stationLogoUrl = artworkUrl,
            trackTitle = trackTitle,
            stationName = secondaryLine,
            // A station without a track title is shown as on air.
            isLive = !hasActiveTrack,
            isPlaying = isPlaying,
            isFavorite = isFavorite,
            isHighlighted = !isLogoBlank,
            showBitrate = showBitrate,
            bitrateKbps = bitrateKbps,
            onOpenPlayer = onOpenPlayer,
            onRequestMenu = onOpenMenu,
            onRequestMore = onOpenMenu,
            onTogglePlayPause = onTogglePlayPause,
            onPlayPrevious = onSkipPrevious.takeIf { showSkipControls },
            onPlayNext = onSkipNext.takeIf { showSkipControls },
            onCollapseToMicro = { onPlayerUiStateChange(PlayerUiState.MICRO) },
            backgroundBrush = backgroundBrush,
            showProgress = showLoadingIndicator && isLoading,
            spectrumFrames = spectrumFrames,
            spectrumActive = isPlaying,
            showSpectrum = showSpectrum,
            modifier = modifier
        )
        // MicroPlayer always shows a title line, and it hides the logo when isLogoBlank is true.
        // Its second line is the title only when hasTrackMetadata holds. Otherwise the second line
        // is null, so a station with no active track shows one line.
        PlayerUiState.MICRO -> MicroPlayer(
            stationLogoUrl = artworkUrl,
            stationName = secondaryLine,
            trackTitle = trackTitle,
            isLive = !hasActiveTrack,
            isPlaying = isPlaying,
            showLogo = !isLogoBlank,
            showTitle = true,
            isHighlighted = !isLogoBlank,
            showBitrate = showBitrate,
            bitrateKbps = bitrateKbps,
            onExpandToMini = { onPlayerUiStateChange(PlayerUiState.MINI) },
            onLongPress = onOpenMenu,
            onTogglePlayPause = onTogglePlayPause,
            spectrumFrames = spectrumFrames,
            spectrumMirrored = isPlaying,
            showSpectrum = showSpectrum,
            modifier = modifier,
            secondaryLine = trackTitle.takeIf { hasTrackMetadata }
        )
    }
}
