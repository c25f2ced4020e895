/*
 * Holds shapes for the "more" station card. Its outline and its clip are both built from the card
 * corner radius in StationRectCardTokens.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;

public final class StationRectMoreCardTokens {
    public static final StationRectMoreCardTokens INSTANCE = new StationRectMoreCardTokens();
    public static final RoundedCornerShape Shape;
    public static final RoundedCornerShape ClipShape;

    public final RoundedCornerShape getShape() {
        return Shape;
    }

    public final RoundedCornerShape getClipShape() {
        return ClipShape;
    }

    static {
        Shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(StationRectCardTokens.INSTANCE.getCardCornerRadius_D9Ej5fM());
        // A separate instance with the same radius as Shape, so clipping matches the drawn
        // outline.
        ClipShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(StationRectCardTokens.INSTANCE.getCardCornerRadius_D9Ej5fM());
    }
}
