/*
 * Shapes and touch sizes shared by interactive elements. The pill and card radii come from
 * AppCornerRadiusTokens, so changing those radii reshapes every control that uses these shapes.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

/** Shared shapes and sizes for interactive elements. */
object AppInteractionTokens {
    /**
     * A pill radius from AppCornerRadiusTokens.pill, shared by every pill control.
     */
    val pillShape = RoundedCornerShape(AppCornerRadiusTokens.pill)
    /**
     * Rows and selection list items use the same card radius, so change both together to keep them
     * matching.
     */
    val rowShape = RoundedCornerShape(AppCornerRadiusTokens.card)
    val selectionListItemShape = RoundedCornerShape(AppCornerRadiusTokens.card)
    /** The action, compact action and top bar action shapes are all circles. */
    val actionShape = CircleShape
    val compactActionShape = CircleShape
    val topBarActionShape = CircleShape
    /**
     * A 40 dp action inside the 48 dp minimum target leaves 4 dp of extra touch area on each side.
     */
    val minTouchTargetSize = 48.dp
    val actionSize = 40.dp
    /**
     * The TV focus border width is 2 dp, the same as the avatar editor's selection border.
     */
    val tvFocusBorderWidth = 2.dp
}
