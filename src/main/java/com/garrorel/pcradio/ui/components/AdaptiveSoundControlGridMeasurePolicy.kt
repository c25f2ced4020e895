/*
 * Lays children out in a grid of one column, or two once the maximum width reaches
 * TwoColumnMinWidth, with section spacing between columns and rows. Each child is measured at
 * exactly the column width, and children fill rows left to right in list order. Each row is as
 * tall as its tallest child, and the summed height is clamped to the constraints.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

internal object AdaptiveSoundControlGridMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        val columnsCount = if (constraints.maxWidth >= TwoColumnMinWidth.roundToPx()) 2 else 1
        val horizontalSpacingPx = AppSpacingTokens.section.roundToPx()
        val verticalSpacingPx = AppSpacingTokens.section.roundToPx()

        // Example: maxWidth 1000 px, spacing 24 px and two columns give (1000 - 24) / 2 = 488 px
        // per column.
        val columnWidth = ((constraints.maxWidth - horizontalSpacingPx * (columnsCount - 1)) / columnsCount)
            .coerceAtLeast(0)

        val placeables = measurables.map { measurable ->
            measurable.measure(
                constraints.copy(
                    minWidth = columnWidth,
                    maxWidth = columnWidth,
                    minHeight = 0
                )
            )
        }

        val rows = placeables.chunked(columnsCount)
        // n rows have n - 1 gaps; with no children the height is 0.
        val height = rows.sumOf { row -> row.maxOf { it.height } } + verticalSpacingPx * (rows.size - 1).coerceAtLeast(0)

        return layout(width = constraints.maxWidth, height = constraints.constrainHeight(height)) {
            var y = 0
            rows.forEach { row ->
                row.forEachIndexed { columnIndex, placeable ->
                    placeable.placeRelative(
                        x = columnIndex * (columnWidth + horizontalSpacingPx),
                        y = y
                    )
                }
                // The spacing added after the last row is never used, because y is not read again.
                y += row.maxOf { it.height } + verticalSpacingPx
            }
        }
    }
}
