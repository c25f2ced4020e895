/*
 * Sizing and shape constants for a circular selection checkbox, readable as static fields or
 * through the INSTANCE getters.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;

public final class AppSelectionCheckboxTokens {
    public static final AppSelectionCheckboxTokens INSTANCE = new AppSelectionCheckboxTokens();
    public static final float Size = Dp.constructor_impl(20);
    /**
     * Dp wraps a float, so a fractional width such as 1.25 dp is kept exactly.
     */
    public static final float BorderWidth = Dp.constructor_impl(1.25f);
    public static final float CheckIconSize = Dp.constructor_impl(13);
    /**
     * A circle shape keeps the box fully round whatever value Size has.
     */
    public static final RoundedCornerShape Shape = RoundedCornerShapeKt.getCircleShape();

    public final float getSize_D9Ej5fM() {
        return Size;
    }

    public final float getBorderWidth_D9Ej5fM() {
        return BorderWidth;
    }

    public final float getCheckIconSize_D9Ej5fM() {
        return CheckIconSize;
    }

    public final RoundedCornerShape getShape() {
        return Shape;
    }
}
