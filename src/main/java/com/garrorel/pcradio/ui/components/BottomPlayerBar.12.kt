package com.garrorel.pcradio.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.player.PlaybackSpectrumFrame
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

// Compact player bar: station line, play/pause control and an optional
// audio spectrum drawn above the bar.
@Composable
fun MicroPlayer(
    stationLogoUrl: String,
    stationName: String,
    trackTitle: String,
    isLive: Boolean,
    isPlaying: Boolean,
    showLogo: Boolean = false,
    showTitle: Boolean = false,
    showBorder: Boolean = true,
    isHighlighted: Boolean = true,
    showBitrate: Boolean = true,
    bitrateKbps: Int? = null,
    onExpandToMini: () -> Unit,
    onLongPress: () -> Unit = {},
    onTogglePlayPause: () -> Unit,
    isMuted: Boolean = false,
    spectrumFrames: Flow<PlaybackSpectrumFrame> = flowOf(PlaybackSpectrumFrame.empty),
    spectrumMirrored: Boolean = false,
    showSpectrum: Boolean = true,
    showBadge: Boolean = false,
    modifier: Modifier = Modifier,
    secondaryLine: String? = null,
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val fontScale = LocalDensity.current.fontScale
    // The text sizes below are multiplied by this factor. For example, a factor of 0.9 turns 16 sp
    // into 14.4 sp and 21 sp into 18.9 sp.
    val widthScale = StationTypographyTokens.compactWidthScale(configuration.screenWidthDp)
    // The height is computed for the MICRO state from the screen size and the font scale. The
    // content box fills this fixed height, so larger text makes the bar taller, not clipped.
    val containerHeight = resolvePlayerContainerHeight(
        PlayerUiState.MICRO,
        configuration.screenWidthDp,
        configuration.screenHeightDp,
        fontScale
    )

    val playButtonInteractionSource = remember { MutableInteractionSource() }
    val isPlayButtonFocused by playButtonInteractionSource.collectIsFocusedAsState()
    // The focus ring on the play button and the LIVE badge's focused look both follow this flag.
    // It is true only while the play button holds focus and TV remote visuals apply.
    val shouldUseTvRemoteFocusVisual = isPlayButtonFocused && rememberShouldUseTvRemoteFocusVisuals()
    val isPlayButtonPressed = rememberAppTransientPressed(
        playButtonInteractionSource,
        isPlaying
    )
    // The play button's clickable sets indication to null, so this 0.95 scale over 120 ms is the
    // only press feedback it gives.
    val playButtonScale by animateFloatAsState(
        targetValue = if (isPlayButtonPressed) 0.95f else 1f,
        animationSpec = tween(durationMillis = 120),
        label = "micro_player_play_button_scale"
    )

    // Station name, or the track title when the station name is blank
    val primaryLineText = remember(stationName, trackTitle) {
        // isBlank also counts a whitespace-only name as empty. The text is keyed on both inputs,
        // so a change to either one recomputes it.
        if (stationName.isBlank()) trackTitle else stationName
    }

    // Palette taken from the station logo
    val defaultSurfaceColor = MaterialTheme.colorScheme.surfaceContainerHigh
    val primaryColor = MaterialTheme.colorScheme.primary
    val miniPlayerPalette = rememberMiniPlayerPalette(
        stationLogoUrl,
        isHighlighted,
        defaultSurfaceColor,
        primaryColor
    )
    // The long 650 ms fade keeps the button from jumping in color when a new logo brings a new
    // palette.
    val playButtonColor by animateColorAsState(
        targetValue = miniPlayerPalette.playButton,
        animationSpec = tween(durationMillis = 650, easing = FastOutSlowInEasing),
        label = "micro_player_play_button_color"
    )
    val spectrumLeftColor by animateColorAsState(
        targetValue = miniPlayerPalette.middle,
        animationSpec = tween(200),
        label = "micro_player_spectrum_tint"
    )
    // One animated palette color is shared as both the left and middle spectrum tint, so the
    // spectrum and the palette change over the same 200 ms.
    val spectrumMiddleColor = spectrumLeftColor
    val resolvedSpectrumColor = resolvePlayerSpectrumColor(
        spectrumMiddleColor,
        MaterialTheme.colorScheme.surfaceVariant
    )

    val playPauseIconRes = resolvePlayPauseIconRes(isPlaying)
    val playPauseIconPainter = painterResource(playPauseIconRes)
    val playPauseContentDescription = if (isPlaying) {
        stringResource(R.string.player_pause_cd)
    } else {
        stringResource(R.string.player_play_cd)
    }
    // The label needs showBitrate, a non-null rate and a rate above zero. A rate of null, 0 or
    // less hides it. It is drawn only in single-line mode for a station that is not live.
    val miniPlayerBitrateLabel =
        if (showBitrate && bitrateKbps != null && bitrateKbps > 0) {
            formatMiniPlayerBitrateLabel(bitrateKbps)
        } else {
            null
        }
    // The icon's horizontal offset depends on the play state, so the play and pause glyphs can
    // each be placed differently inside the circle.
    val playPauseIconOffsetX = resolveBottomPlayerPlayPauseIconOffsetX(isPlaying)

    // The caller's modifier comes first, then the side margins, then the fixed height. This lets
    // the spectrum child place itself against this box's top edge.
    Box(
        modifier = modifier
            .padding(
                horizontal = BottomPlayerBarTokens.microHorizontalMargin
            )
            .height(containerHeight)
    ) {
        // The surface is 95% opaque with no tonal or shadow elevation, so its color does not shift
        // with elevation tinting.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .testTag("micro_player_surface"),
            shape = RoundedCornerShape(
                topStart = BottomPlayerBarTokens.microLeftCornerRadius,
                bottomStart = BottomPlayerBarTokens.microLeftCornerRadius,
                topEnd = BottomPlayerBarTokens.microRightCornerRadius,
                bottomEnd = BottomPlayerBarTokens.microRightCornerRadius
            ),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.95f),
            contentColor = MaterialTheme.colorScheme.onSurface,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp
        ) {
            // The whole bar is the tap target: a tap expands and a long press calls onLongPress.
            // The play button below has its own clickable, and a child gets pointer input first,
            // so taps on the button toggle playback and do not expand the bar.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .combinedClickable(
                        onClick = onExpandToMini,
                        onLongClick = onLongPress
                    )
                    .then(
                        if (showBorder) {
                            // The border repeats the Surface's corner radii exactly. With any
                            // other shape, the 1 dp outline would not follow the rounded edge of
                            // the surface.
                            Modifier.border(
                                width = 1.dp,
                                color = Color(0xFFFFD54F),
                                shape = RoundedCornerShape(
                                    topStart = BottomPlayerBarTokens.microLeftCornerRadius,
                                    bottomStart = BottomPlayerBarTokens.microLeftCornerRadius,
                                    topEnd = BottomPlayerBarTokens.microRightCornerRadius,
                                    bottomEnd = BottomPlayerBarTokens.microRightCornerRadius
                                )
                            )
                        } else {
                            Modifier
                        }
                    )
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(
                            horizontal = 8.dp,
                            vertical = 8.dp
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Left side: Station logo (optional)
                    if (showLogo && stationLogoUrl.isNotBlank()) {
                        // Coil's size(56) asks for a 56-pixel decode for a 48 dp slot. The request
                        // is remembered per URL and context, so it is not rebuilt on every
                        // recomposition. A blank URL skips the logo and its spacer.
                        AsyncImage(
                            model = remember(stationLogoUrl, context) {
                                ImageRequest.Builder(context)
                                    .data(stationLogoUrl)
                                    .size(56)
                                    .build()
                            },
                            contentDescription = null,
                            imageLoader = LocalStationLogoImageLoader.current,
                            modifier = Modifier
                                .size(48.dp)
                        )
                        Spacer(modifier = Modifier.width(2.dp))
                    }

                    // Center: Track title and waveform/LIVE
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .then(
                                if (showLogo) Modifier.offset(x = (-16).dp)
                                else Modifier
                            ),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Primary title, only when showTitle is set
                        if (showTitle) {
                            // Trim.None keeps the full line height above and below the glyphs, so
                            // the title line always takes the same height. The -2 dp offset moves
                            // only the drawing, not the layout.
                            Text(
                                text = primaryLineText,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    fontSize = 16.sp * widthScale,
                                    lineHeight = 21.sp * widthScale,
                                    fontWeight = FontWeight.Medium,
                                    lineHeightStyle = LineHeightStyle(
                                        alignment = LineHeightStyle.Alignment.Center,
                                        trim = LineHeightStyle.Trim.None
                                    )
                                ),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                color = MaterialTheme.colorScheme.onSurface,
                                modifier = Modifier.offset(y = (-2).dp)
                            )

                            // The 2 dp gap is used only when a secondary line follows. Otherwise
                            // the spacer has zero height.
                            Spacer(modifier = Modifier.height(
                                if (!secondaryLine.isNullOrEmpty()) 2.dp else 0.dp
                            ))
                        }

                        // Second line or waveform/LIVE below
                        if (!secondaryLine.isNullOrEmpty()) {
                            // Two-line mode: show secondaryLine (e.g., track title)
                            Text(
                                text = secondaryLine,
                                style = MaterialTheme.typography.labelMedium.copy(
                                    fontSize = 13.sp * widthScale,
                                    lineHeight = 18.sp * widthScale,
                                    fontWeight = FontWeight.SemiBold,
                                    lineHeightStyle = LineHeightStyle(
                                        alignment = LineHeightStyle.Alignment.Center,
                                        trim = LineHeightStyle.Trim.None
                                    )
                                ),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                color = Color(0xFFADB0BB)
                            )
                        } else {
                            // Single-line mode: show waveform/LIVE
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(4.dp)
                            ) {
                                // A live station shows the LIVE badge. Any other station shows the
                                // animated waves, plus the bitrate label when one was formed.
                                if (isLive) {
                                    LiveBadge(
                                        isPlaying = isPlaying,
                                        isFocused = shouldUseTvRemoteFocusVisual
                                    )
                                } else {
                                    AnimatedAudioWaves(
                                        isPlaying = isPlaying,
                                        accentColor = MaterialTheme.colorScheme.primary,
                                        modifier = Modifier.padding(start = 1.dp)
                                    )
                                    miniPlayerBitrateLabel?.let { bitrateLabel ->
                                        Text(
                                            text = bitrateLabel,
                                            style = MaterialTheme.typography.labelSmall.copy(
                                                fontSize = 10.sp,
                                                fontWeight = FontWeight.Bold
                                            ),
                                            color = Color(0xFF94A3B8),
                                            maxLines = 1
                                        )
                                    }
                                }
                            }
                        }
                    }

                    Spacer(modifier = Modifier.width(8.dp))

                    // Right side: Play/pause button
                    Box(
                        modifier = Modifier
                            .size(56.dp)
                            .scale(scale = playButtonScale)
                            .then(
                                if (shouldUseTvRemoteFocusVisual) {
                                    // The ring comes before clickable in the chain, so it is drawn
                                    // in the scaled 56 dp circle and grows and shrinks with the
                                    // press animation.
                                    Modifier.tvRemoteFocusRing(shape = CircleShape)
                                } else {
                                    Modifier
                                }
                            )
                            .clickable(
                                interactionSource = playButtonInteractionSource,
                                indication = null,
                                onClick = onTogglePlayPause
                            )
                            .testTag("player_play_pause_button"),
                        contentAlignment = Alignment.Center
                    ) {
                        // Background circle in the palette color
                        Box(
                            modifier = Modifier
                                .size(56.dp)
                                .background(
                                    color = playButtonColor,
                                    shape = CircleShape
                                )
                        )

                        // Play/pause icon
                        Icon(
                            painter = playPauseIconPainter,
                            contentDescription = playPauseContentDescription,
                            tint = Color.White,
                            modifier = Modifier
                                .size(28.dp)
                                .offset(x = playPauseIconOffsetX)
                        )
                    }
                }
            }
        }

        // Spectrum visualizer - above the player at the top
        if (showSpectrum) {
            // The spectrum is aligned to the top edge and then offset upward by its own height, so
            // it sits entirely above the bar and not over it. zIndex(1f) keeps it drawn over
            // siblings where they overlap. The bar's left and right corner radii are passed so its
            // outline can follow the bar's shape.
            AudioSpectrumVisualizer(
                spectrumFrames,
                spectrumMirrored,
                resolvedSpectrumColor,
                true,
                BottomPlayerBarTokens.microLeftCornerRadius,
                BottomPlayerBarTokens.microRightCornerRadius,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .zIndex(1f)
                    .fillMaxWidth()
                    .height(BottomPlayerBarTokens.spectrumHeight)
                    .offset(y = -BottomPlayerBarTokens.spectrumHeight)
                    .testTag("micro_player_audio_spectrum")
            )
        }
    }
}

@Composable
fun MicroPlayerRestart(
    s: String,
    s1: String,
    s2: String,
    z: Boolean,
    z1: Boolean,
    z2: Boolean,
    z3: Boolean,
    z4: Boolean,
    z5: Boolean,
    z6: Boolean,
    integer: Int?,
    function: () -> Unit,
    function1: () -> Unit,
    function2: () -> Unit,
    z7: Boolean,
    flow: Flow<*>,
    z8: Boolean,
    z9: Boolean,
    z10: Boolean,
    modifier: Modifier,
    s3: String
) {
    // Forwards every argument to MicroPlayer unchanged and in the same order.
    MicroPlayer(
        s, s1, s2, z, z1, z2, z3, z4, z5, z6, integer, function, function1, function2, z7, flow, z8, z9,
        z10, modifier, s3
    )
}
