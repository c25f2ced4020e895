/*
 * Draws the bottom player bar: an idle layout while no station name is set, and a full transport
 * layout once one is. The idle layout shows a scrolling message with either a clock and CPU line
 * or a faint app logo, then an optional recent-station strip and a play button. The full layout
 * measures its own width to choose a stacked title block or a one-line inline title. It then adds
 * the logo tile, optional previous/next, play, stop or record, and a more button whose long press
 * may open recent-station actions. Everything drawn is read from BottomPlayerBarState, the flag
 * parameters and AppLogic, and every tap is forwarded to caller lambdas.
 */
package com.garrorel.pcradio.ui.components

import android.content.res.Configuration.ORIENTATION_PORTRAIT
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrorel.pcradio.R
import kotlinx.coroutines.flow.drop

/**
 * Scale for side buttons in the wide layout. The compact layout uses 1f for previous/next/more and
 * 0.95f for stop/record, so in the wide layout every side button ends up at this one 0.95f size.
 */
private const val BOTTOM_PLAYER_LANDSCAPE_SIDE_ACTION_SCALE = 0.95f

/**
 * Stateless apart from the title line count and the interaction source, which are remembered
 * locally. The show* flags decide which optional buttons are composed at all; a hidden button is
 * absent, not just invisible. Handlers that may be null are called with ?.invoke, so a shown
 * button with a null handler does nothing when tapped.
 */
@Composable
fun BottomPlayerBar(
    modifier: Modifier = Modifier,
    state: BottomPlayerBarState,
    radioPlayer: RadioPlayer?,
    callbacks: BottomPlayerBarCallbacks,
    onPlayPauseClick: () -> Unit,
    onStopClick: () -> Unit,
    onMoreClick: () -> Unit,
    onPreviousClick: (() -> Unit)? = null,
    onNextClick: (() -> Unit)? = null,
    onRecordClick: (() -> Unit)? = null,
    onShareQrClick: () -> Unit,
    onInfoClick: () -> Unit,
    onToggleFavoriteClick: () -> Unit,
    onHdClick: (() -> Unit)? = null,
    onToggleMuteClick: (() -> Unit)? = null,
    playPauseIconResId: Int = R.drawable.pplay,
    showStopButton: Boolean = false,
    showNextButton: Boolean = false,
    showPreviousButton: Boolean = false,
    showHdButton: Boolean = false,
    showMuteButton: Boolean = false,
    showRecordButton: Boolean = false,
    hasFavoriteTarget: Boolean = true,
    isMuted: Boolean = false,
    isSpeedTestRunning: Boolean = false,
    speedTestQuality: String = "",
    speedTestFps: Float = 0f,
) {
    // One shape is shared by clip and background in both branches, so the clipped area and the
    // painted background always have the same rounded corners.
    val playerBarShape = RoundedCornerShape(BottomPlayerBarTokens.cornerRadius)
    // The code checks only for null: any non-null currentStationName selects the full transport
    // layout, and null selects the idle one.
    if (state.currentStationName == null) {
        // Modifier order matters here. The outer padding comes first so the margin lies outside
        // the clip. Clip comes before the warning, background and fade so they stay inside the
        // rounded shape. The inner padding comes last so it insets the content without shrinking
        // the painted area. The height is fixed at artworkSize.
        Row(
            modifier =
                modifier
                    .padding(
                        horizontal = BottomPlayerBarTokens.horizontalPadding,
                        vertical = BottomPlayerBarTokens.verticalPadding,
                    )
                    .fillMaxWidth()
                    .height(BottomPlayerBarTokens.artworkSize)
                    .clip(playerBarShape)
                    .droppedFrameWarning(
                        playbackState = state.playbackState,
                        qualityMode = state.qualityMode,
                        fps = speedTestFps,
                        testId = "dropped_frame_warning_bottom_player_empty",
                    )
                    .myBackground(playerBarShape)
                    .horizontalFade()
                    .padding(
                        horizontal = BottomPlayerBarTokens.contentHorizontalPadding,
                        vertical = BottomPlayerBarTokens.contentVerticalPadding,
                    )
                    .testTag("bottom_player_bar_empty"),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives this box all width left over after the history strip and the play
            // button take their natural widths.
            Box(
                modifier =
                    Modifier
                        .weight(1f)
                        .testTag("bottom_player_content_empty"),
            ) {
                // Feeds the clock's font cap, which is a quarter of this value; a container height
                // of 800 gives a cap of 200.
                val windowHeightDp = LocalWindowInfo.current.containerSize.height.dp
                // Rasterises the app logo into an ImageBitmap for the faint Image in the non-clock
                // branch.
                val bitmap = LocalResources.current.getDrawable(R.drawable.logo).toBitmap().asImageBitmap()
                // The bar-clock setting chooses between the clock column and the logo backdrop;
                // both show the scrolling message.
                if (AppLogic.getSettings().isBarClock()) {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(8.dp),
                        verticalArrangement = Arrangement.Center,
                    ) {
                        // The clock column stacks the message, the time text capped at a quarter
                        // of the window height, and the CPU line, centred vertically with 8dp
                        // padding.
                        ScrollingMessage(Alignment.Start)
                        CurrentTimeText(maxCurrentTimeFontSize = windowHeightDp / 4)
                        SystemMonitorLine()
                    }
                } else {
                    // In this branch the message and the image both fill the Box and overlap. The
                    // image is composed after the message, at 0.1 alpha, so the text still reads
                    // through it. The drag gestures only apply when the screen state reports
                    // isPiP.
                    ScrollingMessage(Alignment.CenterHorizontally)
                    Image(
                        modifier = Modifier.fillMaxSize().dragToBrowse(),
                        bitmap = bitmap,
                        alpha = 0.1f,
                        contentDescription = null,
                    )
                }
            }

            // The strip is composed only when a recent station exists; the null check also lets
            // recentStationName be passed as non-null. Its long press goes straight to
            // onOpenRecentStationActions.
            if (state.recentStationName != null) {
                BottomPlayerHistoryStrip(
                    stationName = state.recentStationName,
                    stationLogoPainter = state.recentStationLogoPainter,
                    isPlaying = state.isRecentStationPlaying,
                    isStarting = state.isRecentStationStarting,
                    resumeTimeSeconds = state.recentResumeTimeSeconds,
                    onClick = callbacks.onResumeRecentStationClick,
                    onLongClick = callbacks.onOpenRecentStationActions,
                    containerColor = MaterialTheme.colorScheme.secondaryContainer,
                    textColor = MaterialTheme.colorScheme.onSecondaryContainer,
                    compact = true,
                    contentDescriptionPrefix = stringResource(R.string.bottom_sheet_continue_listening),
                )
            }

            // The idle bar always shows a play button with a fixed "play" description, whatever
            // playPauseIconResId shows.
            BottomPlayerPlayTransportButton(
                playbackState = state.playbackState,
                actionDescription = stringResource(R.string.desc_play),
                iconResId = playPauseIconResId,
                onClick = onPlayPauseClick,
            )
        }
    } else {
        // The more button's long press opens recent-station actions only when both a recent
        // station and a handler exist. Otherwise it falls back to onMoreClick, and the description
        // and test tag switch to match.
        val canOpenRecentStationActions =
            state.recentStationName != null &&
                callbacks.onOpenRecentStationActions != null
        // The outer margin is applied here, outside BoxWithConstraints, so the maxWidth measured
        // below already excludes it.
        Box(
            modifier =
                modifier
                    .fillMaxWidth()
                    .padding(
                        start = BottomPlayerBarTokens.horizontalPadding,
                        end = BottomPlayerBarTokens.horizontalPadding,
                        top = BottomPlayerBarTokens.verticalPadding,
                        bottom = BottomPlayerBarTokens.verticalPadding,
                    ),
        ) {
            BoxWithConstraints {
                // Width, not device orientation, picks the layout. Below the breakpoint the title
                // is stacked and side buttons keep full size; at or above it the title is one
                // inline line and side buttons use the landscape scale.
                val isCompactLayout = maxWidth < BottomPlayerBarTokens.compactLayoutBreakpoint
                // Name and slogan are merged into one annotated string. Only the wide branch
                // displays it, but it is built on every composition of this scope.
                val compactTitle =
                    buildInlineStationTitle(
                        stationName = state.currentStationName,
                        stationSlogan = state.currentStationSlogan,
                    )

                // BottomPlayerTitleBlock writes its line count back through
                // onTitleMaxLinesChanged. Because the value is remembered state, a change triggers
                // another composition. It starts at 1.
                var stationTitleMaxLines by remember { mutableIntStateOf(1) }
                // Picks the tighter padding when compact or when the title wraps. A wide bar with
                // a one-line title gets contentVerticalPadding; a compact bar, or a title of 2 or
                // more lines, gets compactContentVerticalPadding.
                val contentVerticalPadding =
                    if (isCompactLayout || stationTitleMaxLines > 1) {
                        BottomPlayerBarTokens.compactContentVerticalPadding
                    } else {
                        BottomPlayerBarTokens.contentVerticalPadding
                    }
                // Remembered so the logo's clickable keeps the same interaction source across
                // recompositions. Indication is null, so tapping the logo shows no ripple.
                val interactionSource = remember { MutableInteractionSource() }
                val usesLandscapeControlsSmallSizing =
                    BottomPlayerBarTokens.usesAggressiveLandscapeControlsSmallSizing()
                // Evaluated once per composition and handed to the title block as animateTitle, so
                // the marquee decision is made outside the title itself.
                val shouldEnableMarquee = shouldEnableBottomPlayerTitleMarquee()

                // clip runs before the frame warning, the glow background and the fade, so all
                // three stay inside the rounded shape. The glow turns strong while the playback
                // state is audible. The content padding is horizontal only, with zero top and
                // bottom.
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .clip(playerBarShape)
                            .testTag("bottom_player_bar")
                            .droppedFrameWarning(
                                playbackState = state.playbackState,
                                qualityMode = state.qualityMode,
                                fps = speedTestFps,
                                testId = "dropped_frame_warning_bottom_player",
                            ).bottomPlayerBarBackground(
                                isDarkTheme = state.isDarkTheme,
                                strongGlow = state.playbackState.isAudible,
                                playerBarShape = playerBarShape,
                                cornerRadius = BottomPlayerBarTokens.cornerRadius,
                            ).horizontalFade()
                            .withLongPressDisabled()
                            .padding(
                                start = BottomPlayerBarTokens.contentHorizontalPadding,
                                end = BottomPlayerBarTokens.contentHorizontalPadding,
                                top = 0.dp,
                                bottom = 0.dp,
                            ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This inner Row takes all width the buttons leave over. The buttons keep
                    // their size on narrow screens, and the title is what shrinks, wraps or
                    // ellipsises.
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // aspectRatio(1f) on a fixed artworkSize height makes the logo a square.
                        // Tapping it calls onInfoClick without a ripple.
                        BottomPlayerLogoTile(
                            painter = state.currentStationLogoPainter,
                            contentDescription = state.currentStationName,
                            showPlaceholder = state.showStationLogoPlaceholder,
                            modifier =
                                Modifier
                                    .height(BottomPlayerBarTokens.artworkSize)
                                    .aspectRatio(1f)
                                    .align(Alignment.CenterVertically)
                                    .clickable(
                                        indication = null,
                                        interactionSource = interactionSource,
                                        onClick = onInfoClick,
                                    ).testTag("bottom_player_logo"),
                            cornerRadius = BottomPlayerBarTokens.logoTileCornerRadius,
                        )

                        // Compact here means narrower than the breakpoint, so a narrow landscape
                        // window also takes this stacked branch. requiredHeightIn lets the column
                        // grow past contentRowHeight when the title wraps.
                        if (isCompactLayout) {
                            // Portrait Layout (Vertical Text)
                            Column(
                                modifier =
                                    Modifier
                                        .padding(start = BottomPlayerBarTokens.contentSpacing)
                                        .weight(1f)
                                        .align(Alignment.CenterVertically)
                                        .requiredHeightIn(min = BottomPlayerBarTokens.contentRowHeight)
                                        .dragToBrowse()
                                        .padding(
                                            vertical = BottomPlayerBarTokens.portraitControlsVerticalPadding,
                                        ),
                                verticalArrangement = Arrangement.Center,
                            ) {
                                // Each line-count change reported here updates
                                // stationTitleMaxLines. That in turn changes the padding choice
                                // computed above.
                                BottomPlayerTitleBlock(
                                    stationName = state.currentStationName,
                                    stationSlogan = state.currentStationSlogan,
                                    nowPlayingLabel = state.nowPlayingLabel,
                                    animateTitle = shouldEnableMarquee,
                                    sloganColor = MaterialTheme.colorScheme.onSurfaceVariant,
                                    modifier = Modifier.fillMaxWidth(),
                                    onTitleMaxLinesChanged = {
                                        stationTitleMaxLines = it
                                    },
                                )
                            }
                        } else {
                            // Landscape Layout (Inline Text)
                            Box(
                                modifier =
                                    Modifier
                                        .padding(start = BottomPlayerBarTokens.contentSpacing)
                                        .weight(1f)
                                        .align(Alignment.CenterVertically)
                                        .dragToBrowse()
                                        .padding(
                                            vertical = BottomPlayerBarTokens.landscapeControlsVerticalPadding,
                                        ),
                            ) {
                                // Starts from centred bodyLarge; the span style merged below then
                                // overrides weight and style.
                                val basicTextStyle =
                                    MaterialTheme.typography.bodyLarge.copy(
                                        textAlign = TextAlign.Center,
                                    )

                                // softWrap = false with ellipsis keeps the inline title on one
                                // line. The pair from baseStyleStationArtist has a non-empty
                                // second element, so toSpanStyle always returns Normal weight
                                // italic here.
                                Text(
                                    modifier = Modifier.fillMaxWidth(),
                                    text = compactTitle,
                                    softWrap = false,
                                    overflow = TextOverflow.Ellipsis,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style =
                                        basicTextStyle
                                            .merge(toSpanStyle(baseStyleStationArtist())),
                                )
                            }
                        }
                    }

                    // Previous is composed only when its flag is set. Its size is 1f when compact
                    // and 0.95f when wide, and its long press goes to
                    // callbacks.onPreviousTransportLongPress.
                    if (showPreviousButton) {
                        BottomPlayerRepeatableTransportButton(
                            icon = painterResource(R.drawable.rskip_start),
                            actionDescription = stringResource(R.string.desc_previous_station_long_press),
                            sizeScale = if (isCompactLayout) 1f else BOTTOM_PLAYER_LANDSCAPE_SIDE_ACTION_SCALE,
                            onClick = { onPreviousClick?.invoke() },
                            onLongPress = callbacks.onPreviousTransportLongPress,
                        )
                    }

                    // Play/pause is always composed. In the compact layout it gets a null
                    // description; in the wide layout it gets the "play" string.
                    BottomPlayerPlayTransportButton(
                        playbackState = state.playbackState,
                        actionDescription = if (isCompactLayout) null else stringResource(R.string.desc_play),
                        iconResId = playPauseIconResId,
                        onClick = onPlayPauseClick,
                    )

                    if (showNextButton) {
                        BottomPlayerRepeatableTransportButton(
                            icon = painterResource(R.drawable.rskip_end),
                            actionDescription = stringResource(R.string.desc_next_station_long_press),
                            sizeScale = if (isCompactLayout) 1f else BOTTOM_PLAYER_LANDSCAPE_SIDE_ACTION_SCALE,
                            onClick = { onNextClick?.invoke() },
                            onLongPress = callbacks.onNextTransportLongPress,
                        )
                    }

                    // Stop takes priority over this compact record slot. When compact, the slot
                    // shows stop if showStopButton is set, else record if showRecordButton is set.
                    // When wide, record has its own slot below, so both flags together show stop
                    // and record.
                    val shouldShareButton = isCompactLayout && showRecordButton
                    // Stop is drawn as disabled unless the state is Playing or Buffering; Paused,
                    // for example, shows it greyed.
                    if (showStopButton) {
                        BottomPlayerCompactTransportButton(
                            icon = Icons.Filled.Stop,
                            actionDescription = stringResource(R.string.desc_stop),
                            showAsDisabled =
                                state.playbackState !is PlaybackState.Playing &&
                                    state.playbackState !is PlaybackState.Buffering,
                            sizeScale = if (isCompactLayout) 0.95f else BOTTOM_PLAYER_LANDSCAPE_SIDE_ACTION_SCALE,
                            onClick = {
                                onStopClick()
                            },
                        )
                    } else if (shouldShareButton) {
                        // This branch runs only when isCompactLayout is true, so its sizeScale
                        // always evaluates to 0.95f. It is drawn as disabled while playback is not
                        // audible.
                        BottomPlayerCompactTransportButton(
                            icon = painterResource(R.drawable.record),
                            actionDescription = stringResource(R.string.desc_play),
                            showAsDisabled = !state.playbackState.isAudible,
                            sizeScale = if (isCompactLayout) 0.95f else BOTTOM_PLAYER_LANDSCAPE_SIDE_ACTION_SCALE,
                            onClick = { onRecordClick?.invoke() },
                        )
                    }

                    // This is the wide-layout record slot. isCompactLayout is false here, so its
                    // scale always resolves to BOTTOM_PLAYER_LANDSCAPE_SIDE_ACTION_SCALE.
                    if (!isCompactLayout && showRecordButton) {
                        BottomPlayerCompactTransportButton(
                            icon = painterResource(R.drawable.record),
                            actionDescription = stringResource(R.string.desc_record),
                            showAsDisabled = !state.playbackState.isAudible,
                            sizeScale = if (isCompactLayout) 0.95f else BOTTOM_PLAYER_LANDSCAPE_SIDE_ACTION_SCALE,
                            onClick = { onRecordClick?.invoke() },
                        )
                    }

                    // The more button is always present. A tap always calls onMoreClick, while a
                    // long press and the test tag depend on canOpenRecentStationActions, so tests
                    // can tell which mode is active.
                    BottomPlayerCompactTransportButton(
                        icon = Icons.Filled.MoreVert,
                        actionDescription =
                            if (canOpenRecentStationActions) {
                                stringResource(R.string.desc_more_actions_long_press_for_recent)
                            } else {
                                stringResource(R.string.desc_more_actions)
                            },
                        showAsDisabled = false,
                        sizeScale = if (isCompactLayout) 1f else BOTTOM_PLAYER_LANDSCAPE_SIDE_ACTION_SCALE,
                        onClick = onMoreClick,
                        onLongClick = {
                            if (canOpenRecentStationActions) {
                                callbacks.onOpenRecentStationActions?.invoke()
                            } else {
                                onMoreClick()
                            }
                        },
                        modifier =
                            Modifier.testTag(
                                if (canOpenRecentStationActions) {
                                    MORE_ACTIONS_BUTTON_RESUME_TEST_TAG
                                } else {
                                    "bottom_player_more_action"
                                },
                            ),
                    )
                }
            }
        }
    }
}

/**
 * Only the second element is read: an empty second gives SemiBold, and anything else gives Normal
 * weight italic. The first element has no effect on the result.
 */
private fun toSpanStyle(stylePair: Pair<String, String>): SpanStyle =
    if (stylePair.second.isEmpty()) {
        SpanStyle(fontWeight = FontWeight.SemiBold)
    } else {
        SpanStyle(
            fontWeight = FontWeight.Normal,
            fontStyle = FontStyle.Italic,
        )
    }

/**
 * Returns the receiver unchanged unless the screen state reports isPiP and a navigation manager
 * exists. Both are read during composition, so a change only takes effect on recomposition. Each
 * of the four drag directions maps to the matching PipDirection with muteIfSameStation = true.
 */
@Composable
private fun Modifier.dragToBrowse(): Modifier {
    if (!ScreenProvider.getScreenState().value.isPiP) return this
    // If there is no navigation manager, no drag handling is attached.
    val radioPlayerNavigationManager = AppLogic.getRadioPlayerNavigationManager() ?: return this
    return draggableTriggerModifier(
        onDragUp = {
            radioPlayerNavigationManager.navigateToDirection(
                PipDirection.Up,
                muteIfSameStation = true,
            )
        },
        onDragDown = {
            radioPlayerNavigationManager.navigateToDirection(
                PipDirection.Down,
                muteIfSameStation = true,
            )
        },
        onDragLeft = {
            radioPlayerNavigationManager.navigateToDirection(
                PipDirection.Left,
                muteIfSameStation = true,
            )
        },
        onDragRight = {
            radioPlayerNavigationManager.navigateToDirection(
                PipDirection.Right,
                muteIfSameStation = true,
            )
        },
    )
}

/**
 * Supplies the fixed pair that toSpanStyle inspects for the inline title. Only the second element
 * matters there, and it is non-empty.
 */
private fun baseStyleStationArtist(): Pair<String, String> {
    val song = "maxxxxxx2BCe"
    val nowPlaying = "b"

    return Pair(song, nowPlaying)
}

@Composable
private fun ScrollingMessage(horizontalAlignment: Alignment.Horizontal) {
    // The message text comes from the main screen state. The Text below keeps it to one line and
    // scrolls it with basicMarquee when it is wider than the bar.
    val title = AppLogic.getMainScreenState().showMessage
    // The horizontalAlignment argument is not passed to this Column. The message is centred by the
    // Text's own TextAlign.Center and full width.
    Column(
        modifier = Modifier.fillMaxWidth().fillMaxHeight(1f),
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(6.dp)
                    .basicMarquee(),
                text = title,
            color = MaterialTheme.colorScheme.secondary,
            style =
                MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}

@Composable
private fun CurrentTimeText(maxCurrentTimeFontSize: Dp) {
    // remember keeps one flow instance, so recomposition does not restart collection. drop(1)
    // discards the flow's first emission, so tick stays the empty initial list until the second
    // one arrives. Collection pauses while the lifecycle is below STARTED.
    val tick by remember { TimeTickerManager.tickFlow.drop(1) }.collectAsStateWithLifecycle(emptyList())
    // derivedStateOf recomputes the formatted values only when tick changes. A null
    // multiTimeFormat yields an empty list, so nothing is drawn.
    val times by remember { derivedStateOf { AppLogic.multiTimeFormat?.format(tick) ?: listOf() } }
    when {
        // One or two formatted values sit side by side in a centred Row; three or more stack in a
        // Column. An empty list gives an empty Row.
        times.size <= 2 -> {
            Row(
                modifier = Modifier.fillMaxWidth().padding(6.dp),
                horizontalArrangement = Arrangement.Center,
            ) {
                times.map {
                    DigitalClockValueListItem(it, maxCurrentTimeFontSize)
                }
            }
        }

        else -> {
            Column(
                modifier = Modifier.fillMaxWidth().padding(6.dp),
                verticalArrangement = Arrangement.Center,
            ) {
                times.map {
                    DigitalClockValueListItem(it, maxCurrentTimeFontSize)
                }
            }
        }
    }
}

@Composable
private fun DigitalClockValueListItem(
    digitalClockValue: DigitalClockValue,
    maxCurrentTimeFontSize: Dp,
) {
    // Uses screenHeightDp from the configuration, which differs from the window container size
    // used for the cap.
    val cfg = LocalConfiguration.current
    val screenHeight = cfg.screenHeightDp.dp
    // Подбор размера по ориентации
    val base =
        when {
            // A screen of 600dp or more that is not in portrait gets height minus 380. Examples: a
            // landscape height of 700 gives 320dp, a portrait height of 650 gives 120dp, and a
            // height of 400 gives 80dp.
            screenHeight >= 600.dp && cfg.orientation != ORIENTATION_PORTRAIT -> screenHeight - 380.dp
            screenHeight < 420.dp -> 80.dp
            screenHeight < 720.dp -> 120.dp
            else -> 320.dp
        }

    // The font size is base times 0.25 times the value's paddingMultiplier, capped at the Dp cap's
    // number reused as sp. For example, a base of 320 and multiplier 1 gives 80; with a cap of 175
    // it stays 80sp, and with a cap of 60 it becomes 60sp.
    val fontSize = (base.value * 0.25 * digitalClockValue.paddingMultiplier).coerceAtMost(
        maxCurrentTimeFontSize.value.toDouble()
    ).sp

    Text(
        text = digitalClockValue.value,
        fontSize = fontSize,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        color = MaterialTheme.colorScheme.onSurface,
        maxLines = 1,
        modifier = digitalClockValue.modifier,
    )
}

@Composable
fun SystemMonitorLine() {
    // Prefixes the formatted CPU value with "CPU " and shows it as one line in labelSmall.
    val cpuText = "CPU ${formatCpu(cpuTicks)}"
    Row(
        modifier = Modifier.fillMaxWidth().padding(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = cpuText,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
        )
    }
}

@Composable
private fun BottomPlayerLogoTile(
    painter: Painter,
    contentDescription: String?,
    showPlaceholder: Boolean,
    modifier: Modifier,
    cornerRadius: Dp,
) {
    // The placeholder colour fills the clipped tile behind both branches. With ContentScale.Fit, a
    // logo whose aspect ratio is not square leaves bands of this colour.
    val palette = resolveStationCardLogoPlaceholderColor(MaterialTheme.colorScheme)
    val shape = RoundedCornerShape(cornerRadius)
    Box(
        modifier =
            modifier
                .clip(shape)
                .background(color = palette),
        contentAlignment = Alignment.Center,
    ) {
        // When showPlaceholder is set, the painter is not drawn at all; the placeholder icon is
        // drawn at 22dp.
        if (showPlaceholder) {
            StationLogoPlaceholder(
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                shape = shape,
                iconSize = 22.dp,
            )
        } else {
            Image(
                modifier =
                    Modifier
                        .fillMaxSize(),
                painter = painter,
                contentDescription = contentDescription,
                contentScale = ContentScale.Fit,
                alignment = Alignment.Center,
            )
        }
    }
}

/**
 * graphicsLayer scaling affects drawing only, not layout. An icon scaled above 1 can draw past its
 * fillMaxSize bounds without moving its neighbours.
 */
@Composable
private fun BottomPlayerMenuIcon(
    @DrawableRes iconRes: Int,
    contentDescription: String,
) {
    // Per-icon scale so the glyphs look the same size
    val scale = when (iconRes) {
        // Example: the volume glyph draws at 1.24 times size, Google and Spotify at 0.91, and any
        // resource not listed at 1.04.
        R.drawable.ui_icon_volume_24 -> 1.24f
        R.drawable.youtube_24px -> 1.08f
        R.drawable.google_24px, R.drawable.spotify_24px -> 0.91f
        R.drawable.ui_icon_copy_24 -> 0.92f
        else -> 1.04f
    }

    Icon(
        painter = painterResource(iconRes),
        contentDescription = contentDescription,
        modifier =
            Modifier
                .fillMaxSize()
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                ),
    )
}

/**
 * A thin adapter onto BottomSheetActionItem. It maps the sheet colours to content and description
 * colours and allows up to two lines of text.
 */
@Composable
private fun BottomPlayerMenuItem(
    text: String,
    icon: @Composable () -> Unit,
    onClick: () -> Unit,
    colors: BottomPlayerOverflowSheetColors,
    modifier: Modifier = Modifier,
    description: String? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    BottomSheetActionItem(
        text = text,
        description = description,
        onClick = onClick,
        leading = icon,
        modifier = modifier,
        trailing = trailing,
        contentColor = colors.contentColor,
        descriptionColor = colors.mutedContentColor,
        maxLines = 2,
    )
}

@Composable
private fun BottomPlayerMicroVisualizer() {
    // The lifecycle state is read as Compose state, so the visualizer appears and disappears as
    // the owner crosses RESUMED.
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycleState by
        lifecycleOwner.lifecycle.currentStateFlow.collectAsStateWithLifecycle()
    // Below RESUMED the function returns before creating the transition, so no animation runs
    // while the screen is only started or in the background.
    if (!lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) return

    // Remembered so the configs keep their identity across recompositions. Each has its own
    // durationMillis (730, 970 and 830), so the three bars drift out of phase with one another.
    val lines =
        remember {
            listOf(
                BottomPlayerEqualizerLineConfig(0.0f, 730, 0.18f, 0.72f, 1.00f),
                BottomPlayerEqualizerLineConfig(1.7f, 970, 0.22f, 0.76f, 1.00f),
                BottomPlayerEqualizerLineConfig(3.5f, 830, 0.14f, 0.68f, 1.00f),
            )
        }
    // One infinite transition drives all bars. Each animates 0 to 1 and back under Reverse, so a
    // 730ms bar takes 1460ms for a full up-and-down cycle.
    val transition = rememberInfiniteTransition(label = "micro_visualizer")
    val animatedProgress =
        lines.map { line ->
            transition.animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec =
                    infiniteRepeatable(
                        animation = tween(line.durationMillis, easing = FastOutSlowInEasing),
                        repeatMode = RepeatMode.Reverse,
                    ),
                label = "micro_visualizer_bar",
            )
        }

    // Draws the bars inside a fixed box made from the micro-visualizer height and the bitrate
    // chip's equalizer width, in onSurfaceVariant.
    BottomPlayerBitrateEqualizerAnimation(
        lines = lines,
        animatedProgress = animatedProgress,
        availableHeight = BottomPlayerBarTokens.microVisualizerHeight,
        availableWidth = BottomPlayerBitrateChipTokens.equalizerWidth,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.testTag("bottom_player_micro_visualizer"),
    )
}
