/*
 * Draws the full mini player bar: a focusable, clickable surface with a layered backdrop and a
 * drag handle, optional square artwork, the station name over either a sleep timer badge or
 * metadata, an optional favorite button and a play/pause button. D-pad focus runs horizontally
 * from the surface to favorite to play, through three FocusRequesters owned by the caller. The
 * left and right routes all depend on hasFavoriteButton. Colors, focus and scale arrive as State
 * values read during composition, so changing them recomposes this content. Like the micro player,
 * it belongs to the BottomPlayerBarKt facade class.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import com.garrorel.pcradio.ui.theme.appFavoriteIconColor
import com.garrorel.pcradio.ui.theme.resolveAppCardBorderColor

/**
 * Each of the three FocusRequesters is attached to exactly one node here. The favorite one is
 * attached only when the favorite button is composed, so with favorites unavailable, requesting
 * favoriteFocusRequester has no node to move to. The caller's modifier is appended after the
 * surface's own focus and click handling. metrics supplies every size of the bar except the drag
 * handle, the text start padding without artwork and the favorite icon ratio.
 */
@Composable
internal fun MiniPlayerContent(
    shape: RoundedCornerShape,
    surfaceFocusRequester: FocusRequester,
    areFavoritesAvailable: Boolean,
    onToggleFavorite: (() -> Unit)?,
    onSurfaceTap: () -> Unit,
    surfaceInteractionSource: MutableInteractionSource,
    onSurfaceLongPress: () -> Unit,
    modifier: Modifier,
    favoriteFocusRequester: FocusRequester,
    playFocusRequester: FocusRequester,
    backgroundBrush: Brush,
    showArtworkSlot: Boolean,
    metrics: BottomPlayerBarMetrics,
    gradientStartColor: State<Color>,
    gradientMiddleColor: State<Color>,
    gradientEndColor: State<Color>,
    accentColor: State<Color>,
    artworkUrl: String?,
    trackTitle: String,
    favoriteInteractionSource: MutableInteractionSource,
    isFavoriteDisabled: Boolean,
    isFavorite: Boolean,
    isPlaying: Boolean,
    isPlayFocused: Boolean,
    playInteractionSource: MutableInteractionSource,
    onPlayPause: () -> Unit,
    stationName: String,
    sleepTimerRemaining: Int,
    onSleepTimerClick: () -> Unit,
    isMetadataLoading: Boolean,
    disableMarquee: Boolean,
    isStationNameEmphasized: Boolean,
    stationNameFallback: String,
    isFavoriteFocused: State<Boolean>,
    favoriteContentDescription: String,
    playButtonAccentColor: State<Color>,
    playButtonScale: State<Float>,
    isLoading: Boolean,
    playIconOffsetX: Dp,
    playPauseIcon: Painter,
    playPauseContentDescription: String,
) {
    // Must match the condition that composes the favorite button below, or the D-pad routes would
    // name a favorite requester that has no node attached.
    val hasFavoriteButton = areFavoritesAvailable && onToggleFavorite != null
    // Tap, long press and focus share surfaceInteractionSource, so one source reports both press
    // and focus state; the caller's modifier is chained last, after the surface's own focus and
    // click handling.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(shape)
            .focusRequester(surfaceFocusRequester)
            .focusProperties {
                // D-pad right from the surface goes to the favorite button when it exists,
                // otherwise straight to play.
                right = if (hasFavoriteButton) favoriteFocusRequester else playFocusRequester
            }
            .appTvRemoteActivation(onSurfaceTap)
            .combinedClickable(
                interactionSource = surfaceInteractionSource,
                indication = null,
                onLongClick = onSurfaceLongPress,
                onClick = onSurfaceTap,
            )
            .focusable(interactionSource = surfaceInteractionSource)
            .then(modifier),
    ) {
        // Layered backdrop: translucent surface, brush sheen, color gradient and accent glow
        Box(
            Modifier
                .matchParentSize()
                .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.9f)),
        )
        // alpha(0.02f) makes the whole layer 2 percent opaque. Even fully opaque brush colors
        // therefore add only a faint tint over the surface layer beneath.
        Box(
            Modifier
                .matchParentSize()
                .alpha(0.02f)
                .background(backgroundBrush),
        )
        // Reads all three gradient States during composition, so a change to any of them
        // recomposes this layer. Brush.linearGradient with no offsets runs diagonally from the
        // top-left to the bottom-right corner. At 30 percent alpha it tints the surface rather
        // than covering it.
        Box(
            Modifier
                .matchParentSize()
                .alpha(0.3f)
                .background(
                    Brush.linearGradient(
                        listOf(gradientStartColor.value, gradientMiddleColor.value, gradientEndColor.value),
                    ),
                ),
        )
        // The layer alpha multiplies each stop's alpha. For an opaque accent, the left stop ends
        // at 0.08 and the right stop at 0.08 × 0.08 = 0.0064, so the glow shows mainly at the left
        // edge.
        Box(
            Modifier
                .matchParentSize()
                .alpha(0.08f)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            accentColor.value,
                            Color.Transparent,
                            accentColor.value.copy(alpha = 0.08f),
                        ),
                    ),
                ),
        )
        // A 100 percent corner radius makes a capsule; this handle also serves as the onboarding
        // anchor for the player menu.
        Box(
            Modifier
                .align(Alignment.TopCenter)
                .padding(top = 4.dp)
                .size(BottomPlayerBarTokens.motionIndicatorWidth, BottomPlayerBarTokens.motionIndicatorHeight)
                .clip(RoundedCornerShape(100))
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f))
                .onOnboardingAnchor(OnboardingAnchorKey.PLAYER_MENU)
                .testTag("bottom_player_drag_handle"),
        )
        // With artwork the start padding is zero, so the image sits flush against the clipped left
        // edge.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = if (showArtworkSlot) 0.dp else metrics.containerInnerStartPadding,
                    end = metrics.containerInnerEndPadding,
                ),
            horizontalArrangement = Arrangement.spacedBy(metrics.contentGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // showArtworkSlot also zeroes the Row's start padding and the text column's start
            // padding. All three places switch together, so changing one without the others leaves
            // a gap or an overlap.
            if (showArtworkSlot) {
                // Zero radius keeps the slot square to match the square artwork edge.
                val artworkCornerRadius = 0.dp
                // Resolved during composition because the color scheme cannot be read inside the
                // draw lambda.
                val borderColor = resolveAppCardBorderColor(MaterialTheme.colorScheme)
                // requiredSize keeps the artwork square at the bar height even if the row offers
                // other constraints.
                BottomPlayerArtwork(
                    artworkUrl,
                    trackTitle,
                    Modifier
                        .requiredSize(metrics.height)
                        .drawWithCache {
                            // Content is drawn first, so the 1dp divider on the right edge lands
                            // on top of the artwork.
                            onDrawWithContent {
                                drawContent()
                                // The line is drawn at x = size.width and a stroke is centred on
                                // its path, so half of the 1dp width lies beyond the artwork's
                                // right edge.
                                drawLine(
                                    color = borderColor,
                                    start = Offset(size.width, 0f),
                                    end = Offset(size.width, size.height),
                                    strokeWidth = 1.dp.toPx(),
                                )
                            }
                        },
                    "bottom_player_track_artwork",
                ) {
                    // Content slot handed to BottomPlayerArtwork: a plain surfaceVariant block
                    // clipped to the zero-radius shape, which clips to the rectangle.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(artworkCornerRadius))
                            .background(MaterialTheme.colorScheme.surfaceVariant),
                    )
                }
            }
            // weight(1f) gives the text all width left over by the artwork and fixed-size buttons.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = if (showArtworkSlot) 0.dp else BottomPlayerBarTokens.textStartPaddingWithoutLogo,
                        top = metrics.containerInnerVerticalPadding,
                        end = 0.dp,
                        bottom = metrics.containerInnerVerticalPadding,
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // The transition keys on the raw station name; the fallback is applied only when
                // rendering, so an empty name shows stationNameFallback without its own animation
                // key.
                AnimatedContent(
                    targetState = stationName,
                    modifier = Modifier.fillMaxWidth(),
                    transitionSpec = { fadeIn() togetherWith fadeOut() },
                    label = "mini_player_station_name",
                ) { name ->
                    Text(
                        text = name.ifEmpty { stationNameFallback },
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = if (isStationNameEmphasized) FontWeight.SemiBold else FontWeight.Medium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = if (disableMarquee) Modifier else Modifier.basicMarquee(),
                    )
                }
                // The spacer is present in both the timer branch and the metadata branch, so the
                // second line keeps the same distance from the station name either way.
                Spacer(Modifier.height(metrics.trackSpacing))
                // While a sleep timer is running it replaces the metadata line; zero or a negative
                // value shows metadata instead.
                if (sleepTimerRemaining > 0) {
                    PlayerTimerBadge(
                        sleepTimerRemaining,
                        onSleepTimerClick,
                        Modifier.testTag("bottom_player_sleep_timer_badge"),
                        true,
                    )
                } else {
                    // Receives the raw stationName, not the fallback text shown above.
                    PlayerMetadataText(
                        stationName,
                        trackTitle,
                        isMetadataLoading,
                        textStyle = MaterialTheme.typography.bodySmall.copy(
                            fontSize = metrics.metadataTextSize,
                            fontWeight = FontWeight.Normal,
                            lineHeight = metrics.metadataLineHeight,
                        ),
                        textColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.74f),
                        testTagSuffix = "bottom_player_track_title",
                        isMarquee = !disableMarquee,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            // Same condition as hasFavoriteButton, so the focus routes and the composed buttons
            // always agree; checking onToggleFavorite here also lets it be passed as a non-null
            // onClick.
            if (areFavoritesAvailable && onToggleFavorite != null) {
                // A favorite gets the app favorite icon color and a non-favorite gets
                // onSurfaceVariant. The container color is resolved separately from the same
                // isFavorite flag.
                val favoriteContentColor = if (isFavorite) {
                    MaterialTheme.colorScheme.appFavoriteIconColor
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                }
                // isFavoriteDisabled only dims the button to 42 percent opacity here. The click
                // and focus handlers are attached either way. clickable and focusable share
                // favoriteInteractionSource, so press and focus are reported through one source.
                Surface(
                    modifier = Modifier
                        .size(metrics.favoriteButtonSize)
                        .focusRequester(favoriteFocusRequester)
                        .focusProperties {
                            // Favorite sits between the surface and play in the horizontal focus
                            // order.
                            left = surfaceFocusRequester
                            right = playFocusRequester
                        }
                        .appTvRemoteFocusHighlight(isFavoriteFocused.value, CircleShape)
                        .clickable(
                            interactionSource = favoriteInteractionSource,
                            indication = null,
                            role = Role.Button,
                            onClick = onToggleFavorite,
                        )
                        .focusable(interactionSource = favoriteInteractionSource)
                        .alpha(if (isFavoriteDisabled) 0.42f else 1f),
                    shape = CircleShape,
                    color = resolveBottomPlayerFavoriteContainerColor(MaterialTheme.colorScheme, isFavorite),
                    contentColor = favoriteContentColor,
                ) {
                    // The icon is half the button size, e.g. a 40dp button gets a 20dp heart.
                    Box(contentAlignment = Alignment.Center) {
                        // Filled and outlined hearts swap on isFavorite. The contentDescription
                        // comes from the caller unchanged, so any wording that depends on the
                        // favorite state must already be in favoriteContentDescription.
                        Icon(
                            imageVector = if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                            contentDescription = favoriteContentDescription,
                            modifier = Modifier.size(metrics.favoriteButtonSize / 2),
                        )
                    }
                }
            }
            // 50 percent corners give a fully round button; the same shape is used for the focus
            // highlight, so the ring matches the chrome.
            val playButtonShape = RoundedCornerShape(50)
            // Chrome colors depend on both the accent color and whether playback is active.
            val playButtonColors = resolveBottomPlayerPlayButtonChromeColors(playButtonAccentColor.value, isPlaying)
            // The outer box is the focus and touch target at playButtonTouchTargetSize; the
            // visible button inside is the smaller playButtonSize.
            Box(
                modifier = Modifier
                    .size(metrics.playButtonTouchTargetSize)
                    .focusRequester(playFocusRequester)
                    .focusProperties {
                        // Mirrors the surface's right route: left from play goes to favorite if
                        // present, otherwise back to the surface.
                        left = if (hasFavoriteButton) favoriteFocusRequester else surfaceFocusRequester
                    }
                    .appTvRemoteFocusHighlight(isPlayFocused, playButtonShape)
                    .clickable(
                        interactionSource = playInteractionSource,
                        indication = null,
                        role = Role.Button,
                        onClick = onPlayPause,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The scale is applied in a graphics layer ahead of the chrome, so the chrome
                // grows with the icon while the layout size, and so the neighbouring views, stay
                // fixed.
                Box(
                    modifier = Modifier
                        .size(metrics.playButtonSize)
                        .graphicsLayer(scaleX = playButtonScale.value, scaleY = playButtonScale.value)
                        .bottomPlayerPlayButtonChrome(playButtonShape, playButtonColors, 8.dp)
                        .testTag("bottom_player_play_button"),
                    contentAlignment = Alignment.Center,
                ) {
                    // The spinner replaces the play/pause icon; the two are never shown together.
                    if (isLoading) {
                        // Sized by playPauseLoadingSize from metrics rather than derived from the
                        // icon size, unlike the micro player's ring, which is the icon size plus
                        // the chrome inset.
                        CircularProgressIndicator(
                            modifier = Modifier
                                .size(metrics.playPauseLoadingSize)
                                .testTag("bottom_player_loading_indicator"),
                            color = Color.White,
                            strokeWidth = 2.5.dp,
                        )
                    } else {
                        // The offset shifts only the drawn icon and does not change the button's
                        // layout.
                        Icon(
                            painter = playPauseIcon,
                            contentDescription = playPauseContentDescription,
                            modifier = Modifier
                                .offset(x = playIconOffsetX)
                                .size(metrics.playPauseIconSize)
                                .testTag("bottom_player_play_pause_icon"),
                            tint = Color.White,
                        )
                    }
                }
            }
        }
    }
}
