/*
 * Renders the track actions block of the bottom player overflow sheet and a shared marquee text
 * helper. BottomPlayerTrackActionsList stacks an optional divider, a section title built from the
 * artist and track labels, and a row of four icon buttons. Each button only invokes a lambda from
 * the caller, so the caller decides what the actions do. The caller can also pass a FocusRequester
 * to move focus onto the first button. All colors come from the passed
 * BottomPlayerOverflowSheetColors. The JvmMultifileClass and JvmName annotations compile these
 * top-level functions into the BottomPlayerBarKt facade class, shared with any other file that
 * uses the same name.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/**
 * Shows an artist and track heading above four equal-width quick actions for the current track.
 */
@Composable
internal fun BottomPlayerTrackActionsList(
    artistLabel: String,
    trackLabel: String,
    onYoutube: () -> Unit,
    onGoogle: () -> Unit,
    onSpotify: () -> Unit,
    onCopy: () -> Unit,
    overflowColors: BottomPlayerOverflowSheetColors,
    modifier: Modifier = Modifier,
    showTopDivider: Boolean = true,
    firstQuickActionFocusRequester: FocusRequester? = null
) {
    // The caller's modifier goes on the outer Column only, so any padding it carries wraps the
    // divider, the title and the button row together.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Callers pass false when something above already separates this block.
        if (showTopDivider) {
            // The divider uses the muted content color at 18% alpha, and its bottom padding of the
            // section spacing token sets the gap down to the title.
            HorizontalDivider(
                modifier = Modifier.padding(bottom = AppSpacingTokens.section),
                color = overflowColors.mutedContentColor.copy(alpha = 0.18f)
            )
        }
        // Artist becomes the title and track the subtitle, both passed as given with no blank
        // checks at this level.
        BottomPlayerSectionTitle(
            title = artistLabel,
            subtitle = trackLabel,
            colors = overflowColors
        )
        // With weight(1f) on each button, the four share the full row width, a quarter each.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // The list order sets the left-to-right button order and decides which action takes
            // the focus requester, so reordering moves the initial focus target. Each label
            // resource is also the icon's content description.
            listOf(
                Triple(
                    R.drawable.youtube_24px,
                    R.string.player_menu_in_youtube,
                    onYoutube
                ),
                Triple(
                    R.drawable.google_24px,
                    R.string.player_menu_in_google,
                    onGoogle
                ),
                Triple(
                    R.drawable.spotify_24px,
                    R.string.player_menu_in_spotify,
                    onSpotify
                ),
                Triple(
                    R.drawable.ui_icon_copy_24,
                    R.string.player_menu_copy_short,
                    onCopy
                )
            ).forEachIndexed { index, (iconRes, labelRes, action) ->
                BottomPlayerQuickActionButton(
                    icon = {
                        BottomPlayerMenuIcon(
                            iconRes = iconRes,
                            contentDescription = stringResource(labelRes)
                        )
                    },
                    onClick = action,
                    colors = overflowColors,
                    // Only the first quick action receives the focus requester.
                    modifier = Modifier
                        .weight(1f)
                        .then(
                            if (index == 0 && firstQuickActionFocusRequester != null) {
                                // Only this button can be focused through the requester; the other
                                // three keep the plain modifier.
                                Modifier.focusRequester(firstQuickActionFocusRequester)
                            } else {
                                // This branch also serves the first button when the caller passes
                                // no requester, so in that case no button carries one.
                                Modifier
                            }
                        )
                )
            }
        }
    }
}

/**
 * Draws one line of player metadata with a 12 dp fading edge and a velocityPx of 40f. Clipping is
 * applied before the tag so scrolling text cannot paint outside the bounds of the caller's
 * modifier. When animated is false, marqueeEnabled is false while the edge width, speed, clipping
 * and tag still apply.
 */
@Composable
internal fun MarqueeAwarePlayerText(
    text: String,
    style: TextStyle,
    color: Color,
    animated: Boolean = true,
    modifier: Modifier = Modifier
) {
    // The test tag is the same for every instance, so a lookup by it matches every marquee on
    // screen.
    FadingMarqueeText(
        text = text,
        style = style,
        color = color,
        modifier = modifier
            .clipToBounds()
            .testTag("player_metadata_marquee"),
        edgeWidth = 12.dp,
        velocityPx = 40f,
        marqueeEnabled = animated
    )
}
