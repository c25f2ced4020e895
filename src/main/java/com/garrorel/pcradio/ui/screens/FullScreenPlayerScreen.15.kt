package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.rememberStableStatusBarPadding

/*
 * Top bar of the full screen player: the back button on the start side and the
 * optional action, all-stations and menu buttons on the end side.
 */
@Composable
fun FullScreenPlayerTopBar(
    onBackClick: () -> Unit,
    onAllStationsClick: (() -> Unit)? = null,
    onMenuClick: (() -> Unit)? = null,
    allStationsModifier: Modifier = Modifier,
    menuModifier: Modifier = Modifier,
    backActionModifier: Modifier = Modifier,
    onActionClick: () -> Unit = {},
    backContentDescription: String,
    actionContentDescription: String = "",
    showAction: Boolean = false,
    containerColor: Color = Color.Transparent,
    contentColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    modifier: Modifier = Modifier,
) {
    val topInset = rememberStableStatusBarPadding()
    // The bar grows by the status bar inset so its background reaches behind the status bar. For
    // example, a 56.dp bar under a 24.dp inset gives an 80.dp container.
    val containerHeight = FullScreenPlayerTokens.topBarHeight + topInset

    // zIndex(1f) draws the bar over siblings in the same parent that have a lower zIndex. It only
    // does this when the bar shares a parent with that content.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(containerHeight)
            .background(containerColor)
            .zIndex(1f),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(containerHeight),
        ) {
            // The top padding pushes the row below the inset, so CenterStart centers the buttons
            // within the bar's own height, not the whole container.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(top = topInset),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // The 48.dp touch target applies whatever size the icon has.
                AppIconActionButton(
                    onClick = onBackClick,
                    modifier = backActionModifier,
                    touchTargetSize = 48.dp,
                    shape = CircleShape,
                    tint = contentColor,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ui_icon_left_24),
                        contentDescription = backContentDescription,
                        tint = contentColor,
                    )
                }
            }

            Row(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(top = topInset),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                if (showAction) {
                    AppIconActionButton(
                        onClick = onActionClick,
                        modifier = Modifier.semantics { contentDescription = actionContentDescription },
                        touchTargetSize = 48.dp,
                        shape = CircleShape,
                        tint = contentColor,
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ui_icon_paint_24),
                            contentDescription = null,
                        )
                    }
                }
                // Passing null for a click callback hides its button entirely. There is no
                // disabled state.
                if (onAllStationsClick != null) {
                    val allStationsLabel = stringResource(R.string.tab_all_stations)
                    FullScreenPlayerToolButton(
                        R.drawable.ui_icon_grid_24,
                        allStationsLabel,
                        contentColor,
                        true,
                        onAllStationsClick,
                        FullScreenPlayerTokens.gridIconSize,
                        allStationsModifier,
                        FullScreenPlayerTokens.topBarHeight,
                    )
                }
                // Tests find the menu button by this tag, so renaming it breaks those lookups.
                if (onMenuClick != null) {
                    FullScreenPlayerToolButton(
                        R.drawable.ui_icon_circle_ellipsis_24,
                        stringResource(R.string.player_menu_more_cd),
                        contentColor,
                        true,
                        onMenuClick,
                        FullScreenPlayerTokens.actionIconVisualExtent,
                        menuModifier.testTag("fullscreen_player_top_menu"),
                        FullScreenPlayerTokens.topBarHeight,
                    )
                }
            }
        }

    }
}
