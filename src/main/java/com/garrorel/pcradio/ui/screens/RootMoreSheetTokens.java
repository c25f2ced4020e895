/*
 * Sizes, spacing, corner shape and padding for the quick-action tiles and the list actions of the
 * root "more" sheet. Most values are fixed here, but the quick-action icon size is copied from the
 * shared row icon size when the class loads. The shape and padding are single objects built once
 * in the static block and shared by every caller, while the other values are Dp kept as raw
 * floats.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.components.AppIconVisualTokens;

public final class RootMoreSheetTokens {

    public static final float QuickActionIconSize;
    public static final float PremiumListActionIconSize;
    public static final float QuickActionHeight;
    public static final RoundedCornerShape QuickActionShape;
    public static final float QuickActionGridSpacing;
    public static final PaddingValues QuickActionContentPadding;
    public static final float QuickActionIconLabelSpacing;
    public static final float IndicatorPadding;
    public static final float SecondaryActionsTopSpacing;

    public static final RootMoreSheetTokens INSTANCE = new RootMoreSheetTokens();

    public final float getQuickActionIconSize_D9Ej5fM() {
        return QuickActionIconSize;
    }

    public final float getPremiumListActionIconSize_D9Ej5fM() {
        return PremiumListActionIconSize;
    }

    public final float getQuickActionHeight_D9Ej5fM() {
        return QuickActionHeight;
    }

    public final RoundedCornerShape getQuickActionShape() {
        return QuickActionShape;
    }

    public final float getQuickActionGridSpacing_D9Ej5fM() {
        return QuickActionGridSpacing;
    }

    public final PaddingValues getQuickActionContentPadding() {
        return QuickActionContentPadding;
    }

    public final float getQuickActionIconLabelSpacing_D9Ej5fM() {
        return QuickActionIconLabelSpacing;
    }

    public final float getIndicatorPadding_D9Ej5fM() {
        return IndicatorPadding;
    }

    public final float getSecondaryActionsTopSpacing_D9Ej5fM() {
        return SecondaryActionsTopSpacing;
    }

    static {
        // Follows the shared row icon size, as SettingsScreenTokens' navigation icons also do,
        // while the premium list icon below is pinned at 20 dp.
        QuickActionIconSize = AppIconVisualTokens.INSTANCE.getRow_D9Ej5fM();
        PremiumListActionIconSize = Dp.constructor_impl((float) 20);
        QuickActionHeight = Dp.constructor_impl((float) 80);
        // One 18 dp radius on all four corners; this one RoundedCornerShape instance is handed to
        // every caller of getQuickActionShape.
        QuickActionShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl((float) 18));
        QuickActionGridSpacing = Dp.constructor_impl((float) 8);
        // The horizontal-then-vertical overload: 6 dp start and end, 7 dp top and bottom. With the
        // 80 dp tile height, that leaves 80 - 2*7 = 66 dp inside for the icon, the 5 dp icon-label
        // gap and the label.
        QuickActionContentPadding = PaddingKt.PaddingValues_YgX7TsA(Dp.constructor_impl((float) 6), Dp.constructor_impl((float) 7));
        QuickActionIconLabelSpacing = Dp.constructor_impl((float) 5);
        IndicatorPadding = Dp.constructor_impl((float) 10);
        SecondaryActionsTopSpacing = Dp.constructor_impl((float) 12);
    }
}
