/*
 * Holds one shared instance of each of several small composable contents used by the bottom player
 * bar. Most are single Material Icons, each drawing one drawable. Some carry a localized content
 * description and the rest pass null. One is a shimmer row that stands in for two reaction
 * controls with their counters. Each value is built once with composableLambdaInstance under a
 * fixed integer key, so every reader gets the same lambda object rather than a new one.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.clearAndSetSemantics
import com.garrorel.pcradio.R

/**
 * Every member is an immutable val created when the object is first accessed, so no state changes
 * after that.
 */
internal object ComposableSingletonsBottomPlayerBar {

    /**
     * The dislike icon has a spoken label from station_menu_dislike, so it stays labelled even
     * when used without text beside it.
     */
    internal val lambda_900520160 = composableLambdaInstance(900520160, false) @Composable {
        androidx.compose.material3.Icon(
            painter = androidx.compose.ui.res.painterResource(R.drawable.ui_icon_dislike_24),
            contentDescription = androidx.compose.ui.res.stringResource(R.string.station_menu_dislike),
        )
    }

    /**
     * With a null contentDescription, accessibility services treat this history icon as
     * decorative, so any label must come from the control that hosts it.
     */
    internal val lambda_1018210749 = composableLambdaInstance(1018210749, false) @Composable {
        androidx.compose.material3.Icon(
            painter = androidx.compose.ui.res.painterResource(R.drawable.ui_icon_broadcast_history_24),
            contentDescription = null,
        )
    }

    /**
     * A full-width row with quickActionSpacing between two identical reaction placeholders, each a
     * circle shimmer followed by a counter-shaped shimmer.
     */
    internal val lambda_1456543579 = composableLambdaInstance(-1456543579, false) @Composable {
        androidx.compose.foundation.layout.Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(
                BottomPlayerOverflowTokens.quickActionSpacing,
            ),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        ) {
            // Index is 0 then 1, so the test tags are station_menu_reaction_shimmer_0 and
            // station_menu_reaction_shimmer_1.
            repeat(2) { index ->
                androidx.compose.foundation.layout.Row(
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                ) {
                    // The outer box reserves the full reactionTouchSize, while the smaller
                    // reactionCircleSize shimmer sits centered inside it.
                    androidx.compose.foundation.layout.Box(
                        modifier = androidx.compose.ui.Modifier.size(
                            BottomPlayerMenuOpticalTokens.reactionTouchSize,
                        ),
                        contentAlignment = androidx.compose.ui.Alignment.Center,
                    ) {
                        CircleActionShimmer(
                            modifier = androidx.compose.ui.Modifier
                                .size(BottomPlayerMenuOpticalTokens.reactionCircleSize)
                                .testTag("station_menu_reaction_shimmer_$index"),
                        )
                    }
                    // Keeps the same iconTextSpacing gap between circle and counter that the
                    // quick-action tokens define.
                    androidx.compose.foundation.layout.Spacer(
                        modifier = androidx.compose.ui.Modifier.width(
                            BottomPlayerQuickActionTokens.iconTextSpacing,
                        ),
                    )
                    androidx.compose.foundation.layout.Box(
                        contentAlignment = androidx.compose.ui.Alignment.TopStart,
                    ) {
                        // Invisible placeholder text that sizes the shimmer to a two-digit counter
                        androidx.compose.material3.Text(
                            text = "00",
                            modifier = androidx.compose.ui.Modifier
                                .widthIn(min = BottomPlayerMenuOpticalTokens.reactionCountWidth)
                                .clearAndSetSemantics {},
                            color = androidx.compose.ui.graphics.Color.Transparent,
                            style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
                        )
                        // matchParentSize does not take part in sizing the box, so the shimmer
                        // covers exactly the area the transparent "00" text measured. That area is
                        // at least reactionCountWidth wide and one labelMedium line tall.
                        ShimmerBox(
                            modifier = androidx.compose.ui.Modifier.matchParentSize(),
                        )
                    }
                }
            }
        }
    }

    /**
     * The info icon is decorative because its description is null.
     */
    internal val lambda_1325139156 = composableLambdaInstance(1325139156, false) @Composable {
        androidx.compose.material3.Icon(
            painter = androidx.compose.ui.res.painterResource(R.drawable.ui_icon_info_24),
            contentDescription = null,
        )
    }

    /**
     * The fullscreen drawable is the 48 size, unlike the 24 size of the other icons here, and it
     * is labelled with player_menu_full_player_short.
     */
    internal val lambda_125290879 = composableLambdaInstance(125290879, false) @Composable {
        androidx.compose.material3.Icon(
            painter = androidx.compose.ui.res.painterResource(R.drawable.ui_icon_fullscreen_48),
            contentDescription = androidx.compose.ui.res.stringResource(R.string.player_menu_full_player_short),
        )
    }

    /**
     * The warning icon is decorative, so any meaning it carries must come from the text or control
     * around it.
     */
    internal val lambda_874473861 = composableLambdaInstance(-874473861, false) @Composable {
        androidx.compose.material3.Icon(
            painter = androidx.compose.ui.res.painterResource(R.drawable.ui_icon_warning_24),
            contentDescription = null,
        )
    }

    /**
     * The add-home icon is decorative; its label must come from the surrounding control.
     */
    internal val lambda_2075615204 = composableLambdaInstance(-2075615204, false) @Composable {
        androidx.compose.material3.Icon(
            painter = androidx.compose.ui.res.painterResource(R.drawable.ui_icon_add_home_24),
            contentDescription = null,
        )
    }

    /**
     * The like icon mirrors the dislike icon, with its label from station_menu_like.
     */
    internal val lambda_1730028617 = composableLambdaInstance(-1730028617, false) @Composable {
        androidx.compose.material3.Icon(
            painter = androidx.compose.ui.res.painterResource(R.drawable.ui_icon_like_24),
            contentDescription = androidx.compose.ui.res.stringResource(R.string.station_menu_like),
        )
    }
}
