/*
 * Lays out a title with an icon beside it and an optional supporting line below it. It reports the
 * parent's maximum width as its own width.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

// Title first, the second child vertically centred right after it, and the optional third child below.
private object SettingsNavigationInformationTextMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Zeroed minimums let each child take its natural size rather than the parent's minimum.
        val childConstraints = constraints.copy(minWidth = 0, minHeight = 0)
        // The icon is measured before the title so its width plus spacing can be taken off the
        // title's maximum width; at least two children are required.
        val iconPlaceable = measurables[1].measure(childConstraints)
        val iconSpacingPx = SettingsScreenTokens.informationTitleSpacing.roundToPx()
        val textPlaceable =
            measurables[0].measure(
                childConstraints.copy(
                    maxWidth = (constraints.maxWidth - iconPlaceable.width - iconSpacingPx).coerceAtLeast(0),
                ),
            )
        val supportingPlaceable = measurables.getOrNull(2)?.measure(childConstraints)

        val rowHeight = maxOf(textPlaceable.height, iconPlaceable.height)
        // Example: a 20px title and a 24px icon give rowHeight 24 and textY 2.
        val textY = (rowHeight - textPlaceable.height) / 2
        // Offset from the title's bottom, not the row's, plus the gap token.
        val supportingY = textY + textPlaceable.height + SettingsScreenTokens.navigationTitleSupportingSpacing.roundToPx()
        val height = maxOf(rowHeight, supportingY + (supportingPlaceable?.height ?: 0))

        return layout(constraints.maxWidth, height) {
            textPlaceable.placeRelative(0, textY)
            iconPlaceable.placeRelative(textPlaceable.width + iconSpacingPx, (rowHeight - iconPlaceable.height) / 2)
            supportingPlaceable?.placeRelative(0, supportingY)
        }
    }
}
