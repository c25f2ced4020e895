/*
 * Layout constants for the bottom navigation bar, all in dp: outer padding, container height,
 * touch target, top border, icon, label spacing and ripple radius. Each can be read as a static
 * field or through an INSTANCE getter.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class BottomBarTokens {
    public static final BottomBarTokens INSTANCE = new BottomBarTokens();
    /**
     * Of the outer paddings, only the horizontal one is non-zero. Top and bottom are 0 dp, and so
     * are ContainerInnerPadding and LabelTopSpacing.
     */
    public static final float OuterHorizontalPadding = Dp.constructor_impl(4);
    public static final float OuterTopPadding = Dp.constructor_impl(0);
    public static final float OuterBottomPadding = Dp.constructor_impl(0);
    /**
     * Copied once from BottomMenuBarKt when this class is initialized, so the container height
     * follows that base height rather than a literal written here.
     */
    public static final float ContainerHeight = BottomMenuBarKt.getBottomMenuBarBaseHeight();
    public static final float ContainerInnerPadding = Dp.constructor_impl(0);
    /**
     * Each touch target is at least 48 dp tall, more than the 20 dp icon.
     */
    public static final float TouchTargetMinHeight = Dp.constructor_impl(48);
    public static final float TopBorderHeight = Dp.constructor_impl(1);
    public static final float IconSize = Dp.constructor_impl(20);
    public static final float LabelTopSpacing = Dp.constructor_impl(0);
    /**
     * A 22 dp radius gives a ripple 44 dp across, which is smaller than the 48 dp touch target.
     */
    public static final float RippleRadius = Dp.constructor_impl(22);

    public final float getOuterHorizontalPadding_D9Ej5fM() {
        return OuterHorizontalPadding;
    }

    public final float getOuterTopPadding_D9Ej5fM() {
        return OuterTopPadding;
    }

    public final float getOuterBottomPadding_D9Ej5fM() {
        return OuterBottomPadding;
    }

    public final float getContainerHeight_D9Ej5fM() {
        return ContainerHeight;
    }

    public final float getContainerInnerPadding_D9Ej5fM() {
        return ContainerInnerPadding;
    }

    public final float getTouchTargetMinHeight_D9Ej5fM() {
        return TouchTargetMinHeight;
    }

    public final float getTopBorderHeight_D9Ej5fM() {
        return TopBorderHeight;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getLabelTopSpacing_D9Ej5fM() {
        return LabelTopSpacing;
    }

    public final float getRippleRadius_D9Ej5fM() {
        return RippleRadius;
    }
}
