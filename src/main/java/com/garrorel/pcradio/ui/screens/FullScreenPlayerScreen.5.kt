/*
 * Stacks two slots vertically in a portrait screen: a core slot centred horizontally and a related
 * slot below or around it, with offsets chosen by computePortraitBalancedPositions. Both slots are
 * measured against the incoming maximum size, and their summed heights go into the position
 * calculation with the spacing in pixels. Each slot is then placed at x = 0 and at its computed y
 * offset. The layout always claims the full maximum width and height.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppScrollableTabs
import com.garrorel.pcradio.ui.components.AppTabItem
import com.garrorel.pcradio.ui.components.AppTabsColors
import com.garrorel.pcradio.ui.components.AppTabsVariant
import com.garrorel.pcradio.ui.components.BottomSheetMenuTextTokens
import com.garrorel.pcradio.ui.theme.forWindow

@Composable
fun FullScreenPlayerPortraitBalancedLayout(
    spacing: Dp,
    core: @Composable () -> Unit,
    related: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A multi-content Layout gives one measurable list per lambda, in list order. That order is
    // why the first list is destructured as core and the second as related.
    Layout(
        contents =
            listOf(
                {
                    // Wrapping core in a full-width column centres its children across the whole
                    // width rather than at x = 0.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        core()
                    }
                },
                {
                    related()
                },
            ),
        modifier = modifier.fillMaxHeight(),
    ) { (coreMeasurables, relatedMeasurables), constraints ->
        val childConstraints =
            constraints.copy(
                minWidth = 0,
                minHeight = 0,
            )

        val corePlaceables =
            coreMeasurables.map { measurable ->
                measurable.measure(childConstraints)
            }

        val relatedPlaceables =
            relatedMeasurables.map { measurable ->
                measurable.measure(childConstraints)
            }

        val positions =
            computePortraitBalancedPositions(
                availableHeightPx = constraints.maxHeight,
                coreHeightPx = corePlaceables.sumOf { it.height },
                relatedHeightPx = relatedPlaceables.sumOf { it.height },
                spacingPx = spacing.roundToPx(),
            )

        // The reported size is the constraint maximum regardless of child sizes, so the parent
        // must bound the height.
        layout(
            width = constraints.maxWidth,
            height = constraints.maxHeight,
        ) {
            // Every node in a slot gets the same y, so several root nodes overlap rather than
            // stack.
            corePlaceables.forEach { placeable ->
                placeable.placeRelative(
                    x = 0,
                    y = positions.coreYPx,
                )
            }

            relatedPlaceables.forEach { placeable ->
                placeable.placeRelative(
                    x = 0,
                    y = positions.relatedYPx,
                )
            }
        }
    }
}
