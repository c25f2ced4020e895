/*
 * Draws the compact one-line player: optional track artwork with the station logo as fallback,
 * metadata text, an optional visualizer and a round play/pause button. The file-level JvmName plus
 * JvmMultifileClass merge these top-level functions into the same BottomPlayerBarKt facade class
 * as the other files declared with that name. MicroPlayerContent keeps no state of its own. The
 * caller passes every flag, the icon, the icon offset and two State objects (play button scale and
 * dominant color). Those two are read through the small helper functions, so changes to them
 * recompose the button.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.garrorel.pcradio.R
import kotlinx.coroutines.flow.Flow

/**
 * Has an empty body, so passing it as a callback makes that call do nothing.
 */
fun microPlayerNoOp() {
}

/**
 * These helpers read State.value, so calling them during composition subscribes the caller to that
 * state.
 */
fun microPlayerFlag(state: State<Boolean>): Boolean = state.value

fun microPlayerScale(state: State<Float>): Float = state.value

/**
 * MicroPlayerContent calls this even when useDominantColor is false, so it stays subscribed to
 * dominantColorState in both cases.
 */
fun microPlayerDominantColor(state: State<Color>): Color = state.value

fun microPlayerSecondaryColor(state: State<Color>): Color = state.value

/**
 * The Row is the open target for taps, TV remote activation and long press. The trailing button
 * has its own clickable that calls onPlayPause. Every display decision (artwork, loading ring,
 * icon and its offset) arrives as a parameter, so the same inputs always give the same layout.
 */
@Composable
fun MicroPlayerContent(
    onOpen: () -> Unit,
    onLongPress: () -> Unit,
    showTrackArtwork: Boolean,
    artworkUrl: String?,
    stationName: String,
    title: String,
    titleFlag: Boolean,
    metadata: String?,
    fontScale: Float,
    reducedMotion: Boolean,
    isPlaying: Boolean,
    useDominantColor: Boolean,
    isPlayButtonFocused: Boolean,
    playButtonInteractionSource: MutableInteractionSource,
    onPlayPause: () -> Unit,
    showLogoPlaceholder: Boolean,
    logoUrl: String?,
    context: Context,
    dominantColorState: State<Color>,
    playButtonScaleState: State<Float>,
    isLoading: Boolean,
    iconOffset: Dp,
    playPauseIcon: Painter,
    playPauseDescription: String?
) {
    // Only a sizing wrapper. The Row inside fills it and carries all the open gestures and the TV
    // focus outline.
    Box(modifier = Modifier.fillMaxSize()) {
        // pointerInput is keyed on onOpen, so the tap detector restarts when the callback changes
        // and never calls a stale lambda.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(onOpen) { detectTapGestures(onTap = { onOpen() }) }
                .appTvFocusOutline(AppInteractionTokens.rowShape)
                .appTvRemoteActivation(onOpen)
                .combinedClickable(onLongClick = onLongPress, onClick = onOpen),
            horizontalArrangement = Arrangement.spacedBy(BottomPlayerBarTokens.contentGap),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // containerInnerStartPadding is applied only to the artwork, so with showTrackArtwork
            // false the text starts at the row edge with no start padding.
            if (showTrackArtwork) {
                BottomPlayerArtwork(
                    artworkUrl,
                    stationName,
                    Modifier
                        .padding(start = BottomPlayerBarTokens.containerInnerStartPadding)
                        .size(BottomPlayerBarTokens.microLogoSize)
                        .clip(RoundedCornerShape(10.dp)),
                    "micro_player_track_artwork"
                ) {
                    // The station logo is passed as the artwork fallback content.
                    MicroPlayerLogo(showLogoPlaceholder, logoUrl, context)
                }
            }
            // Weight 1f gives the text all width left between the artwork and the button. The
            // animation flag is false whenever reduced motion is on. Font and line height both
            // scale by fontScale, e.g. 1.5 gives 18.sp on 24.sp.
            PlayerMetadataText(
                title,
                stationName,
                titleFlag,
                metadata,
                MaterialTheme.typography.bodySmall.copy(
                    fontSize = 12.sp * fontScale,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 16.sp * fontScale
                ),
                MaterialTheme.colorScheme.onSurface,
                "micro_player_title",
                !reducedMotion,
                Modifier.weight(1f)
            )
            // The visualizer appears only while playing and only when reduced motion is off.
            if (isPlaying && !reducedMotion) {
                BottomPlayerMicroVisualizer()
            }
            // 50 percent corners on the square microHeight box give a circle. The same shape is
            // passed to the focus highlight and the chrome, so the ring and the border match.
            val shape = RoundedCornerShape(50)
            // Reading the State here subscribes this composition, so the chrome recolours whenever
            // the dominant color changes.
            val colors = resolveBottomPlayerPlayButtonChromeColors(
                microPlayerDominantColor(dominantColorState),
                useDominantColor
            )
            // Uses indication = null, so no ripple is drawn. Press state flows only through the
            // caller's interaction source.
            Box(
                modifier = Modifier
                    .padding(end = BottomPlayerBarTokens.containerInnerEndPadding)
                    .size(BottomPlayerBarTokens.microHeight)
                    .appTvRemoteFocusHighlight(isPlayButtonFocused, shape)
                    .clickable(
                        interactionSource = playButtonInteractionSource,
                        indication = null,
                        role = Role.Button,
                        onClick = onPlayPause
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Border width of the button chrome; the loading ring grows by the same amount.
                val chromeInset = 6.dp
                // The graphicsLayer scale comes before the chrome, so the border scales with the
                // button. Layer scaling does not change measured size, so the surrounding row
                // never shifts while the button pulses.
                Box(
                    modifier = Modifier
                        .size(BottomPlayerBarTokens.microPlayButtonSize)
                        .graphicsLayer(
                            scaleX = microPlayerScale(playButtonScaleState),
                            scaleY = microPlayerScale(playButtonScaleState)
                        )
                        .bottomPlayerPlayButtonChrome(shape, colors, chromeInset)
                        .testTag("micro_player_play_button"),
                    contentAlignment = Alignment.Center
                ) {
                    // isLoading takes priority: while it is true, playPauseIcon and
                    // playPauseDescription are ignored, and the ring gets no content description
                    // of its own.
                    if (isLoading) {
                        // The ring replaces the icon while loading and is larger than it by
                        // chromeInset. For example, a 20.dp icon gives a 26.dp ring.
                        CircularProgressIndicator(
                            modifier = Modifier.size(BottomPlayerBarTokens.microPlayPauseIconSize + chromeInset),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                    } else {
                        // The offset moves the glyph visually without changing layout, so the
                        // button bounds stay centred.
                        Icon(
                            painter = playPauseIcon,
                            contentDescription = playPauseDescription,
                            modifier = Modifier
                                .offset(x = iconOffset)
                                .size(BottomPlayerBarTokens.microPlayPauseIconSize),
                            tint = Color.White
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows either a placeholder image or a remote logo loaded with Coil. The Context is used only to
 * build the image request, and both branches fill the parent and use the same content description.
 */
@Composable
fun MicroPlayerLogo(showPlaceholder: Boolean, logoUrl: String?, context: Context) {
    // showPlaceholder wins even when logoUrl is non-null; in this branch logoUrl is not read at
    // all.
    if (showPlaceholder) {
        // The placeholder passes a null image model.
        StationLogoImage(
            null,
            stringResource(R.string.player_station_logo_cd),
            Modifier
                .fillMaxSize()
                .testTag("micro_player_logo_placeholder"),
            RoundedCornerShape(10.dp),
            contentScale = ContentScale.Fit
        )
    } else {
        // A new painter is created whenever the logo URL changes.
        val painter = key(logoUrl) {
            // Size.ORIGINAL loads the full-resolution image instead of one sized to the tile.
            rememberAsyncImagePainter(
                ImageRequest.Builder(context)
                    .data(logoUrl)
                    .size(coil.size.Size.ORIGINAL)
                    .crossfade(true)
                    .build()
            )
        }
        // The error flag is read from the painter state, so the tile recomposes when loading
        // fails.
        BottomPlayerLogoTile(
            painter,
            stringResource(R.string.player_station_logo_cd),
            painter.state is AsyncImagePainter.State.Error,
            Modifier
                .fillMaxSize()
                .testTag("micro_player_logo_image"),
            10.dp
        )
    }
}
