/*
 * Draws one row of the favourites reorder list and sizes it from the current screen dimensions.
 * FavoriteReorderRow takes its paddings from rememberFavoriteReorderMetrics and puts the caller's
 * drag gesture on a fixed-size handle box. The selected state only adds drawing (background,
 * border, tint), so the row's measured size is the same whether selected or not.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.StationListItemMetrics
import com.garrorel.pcradio.ui.components.StationListItemTokens
import com.garrorel.pcradio.ui.components.resolveStationListItemMetrics
import com.garrorel.pcradio.ui.icons.AppIcons

/**
 * Строка списка «Порядок избранных»: слева ручка перетаскивания ([AppIcons.dragHandle]),
 * за ней `content` в [RowScope]; у выбранной строки — фон и рамка, снизу — необязательный разделитель.
 */
@Composable
internal fun FavoriteReorderRow(
    selected: Boolean,
    showDivider: Boolean,
    handleModifier: Modifier,
    handleTag: String,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    val rowShape = StationListItemTokens.rowShape
    // The metrics are recomputed only when the screen width or height changes, not on every
    // recomposition.
    val metrics = rememberFavoriteReorderMetrics()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Modifier order matters: outer padding first, then the highlight, then inner padding. The
        // highlight is therefore inset from the row edges, and the content is inset inside the
        // highlight.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    // Внешний отступ строки — до подсветки выбранной.
                    .padding(horizontal = metrics.horizontalPadding, vertical = metrics.verticalPadding)
                    .then(
                        if (selected) {
                            // The background and the 1.5dp border (primary at 65% alpha) share
                            // rowShape, so the outline follows the filled area exactly.
                            Modifier
                                .background(MaterialTheme.colorScheme.surfaceContainerLow, rowShape)
                                .border(
                                    1.5.dp,
                                    MaterialTheme.colorScheme.primary.copy(alpha = 0.65f),
                                    rowShape,
                                )
                        } else {
                            // With no highlight the chain passes through unchanged, so both
                            // paddings still apply and the row keeps its size.
                            Modifier
                        },
                    )
                    // Внутренний вертикальный отступ содержимого — уже внутри подсветки.
                    .padding(vertical = metrics.contentVerticalPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // handleModifier comes after size, so any gesture it carries covers the whole touch
            // box, not just the smaller icon. The tag lets tests find the handle.
            Box(
                modifier =
                    Modifier
                        .testTag(handleTag)
                        .size(FavoriteReorderTokens.handleTouchSize)
                        .then(handleModifier),
                contentAlignment = Alignment.Center,
            ) {
                // The icon's tag is derived from the handle's tag, for example "h1" gives
                // "h1_icon".
                Icon(
                    imageVector = AppIcons.dragHandle,
                    contentDescription = stringResource(R.string.drag_handle_cd),
                    modifier =
                        Modifier
                            .size(FavoriteReorderTokens.handleIconSize)
                            .testTag(handleTag + "_icon"),
                    tint =
                        if (selected) {
                            // When selected, the handle tint matches the primary-coloured border.
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        },
                )
            }
            // Content runs in RowScope, so callers can use weight or align for the space after the
            // handle.
            content()
        }
        if (showDivider) {
            // The divider starts 76dp in from the left and is drawn at a faint 22% alpha.
            HorizontalDivider(
                modifier = Modifier.padding(start = 76.dp),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.22f),
            )
        }
    }
}

@Composable
internal fun rememberFavoriteReorderMetrics(): StationListItemMetrics {
    val configuration = LocalConfiguration.current
    // Only width and height are remember keys. Rotation swaps them and so triggers a recompute,
    // but other configuration changes do not.
    return remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        resolveStationListItemMetrics(configuration.screenWidthDp, configuration.screenHeightDp)
    }
}
