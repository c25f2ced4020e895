/*
 * Holds shared shapes and sizes for interactive elements; the pill and card shapes are built from
 * AppCornerRadiusTokens radii when this class initializes, and the action shapes reuse the library
 * circle shape.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class AppInteractionTokens {

    public static final AppInteractionTokens INSTANCE =
            new AppInteractionTokens();
    public static final RoundedCornerShape PillShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(AppCornerRadiusTokens.INSTANCE.getPill_D9Ej5fM());
    /**
     * RowShape and SelectionListItemShape use the same card radius but are built by separate
     * calls, so changing the card radius changes both.
     */
    public static final RoundedCornerShape RowShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(AppCornerRadiusTokens.INSTANCE.getCard_D9Ej5fM());
    public static final RoundedCornerShape SelectionListItemShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(AppCornerRadiusTokens.INSTANCE.getCard_D9Ej5fM());
    /**
     * ActionShape, CompactActionShape and TopBarActionShape all take the library circle shape, so
     * each field must change separately to give one action a different shape.
     */
    public static final RoundedCornerShape ActionShape = RoundedCornerShapeKt.getCircleShape();
    public static final RoundedCornerShape CompactActionShape = RoundedCornerShapeKt.getCircleShape();
    public static final RoundedCornerShape TopBarActionShape = RoundedCornerShapeKt.getCircleShape();
    public static final float MinTouchTargetSize = Dp.constructor_impl(48);
    /**
     * At 40 dp, ActionSize falls 8 dp short of the 48 dp MinTouchTargetSize.
     */
    public static final float ActionSize = Dp.constructor_impl(40);
    public static final float TvFocusBorderWidth = Dp.constructor_impl(2);

    public final RoundedCornerShape getPillShape() {
        return PillShape;
    }

    public final RoundedCornerShape getRowShape() {
        return RowShape;
    }

    public final RoundedCornerShape getSelectionListItemShape() {
        return SelectionListItemShape;
    }

    public final RoundedCornerShape getActionShape() {
        return ActionShape;
    }

    public final RoundedCornerShape getCompactActionShape() {
        return CompactActionShape;
    }

    public final RoundedCornerShape getTopBarActionShape() {
        return TopBarActionShape;
    }

    public final float getMinTouchTargetSize_D9Ej5fM() {
        return MinTouchTargetSize;
    }

    public final float getActionSize_D9Ej5fM() {
        return ActionSize;
    }

    public final float getTvFocusBorderWidth_D9Ej5fM() {
        return TvFocusBorderWidth;
    }
}
