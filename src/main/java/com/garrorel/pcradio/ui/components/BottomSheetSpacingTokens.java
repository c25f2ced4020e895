/*
 * Outer padding and header spacing for bottom sheet content, taken from AppSpacingTokens and
 * AppIconVisualTokens. The overflow sheet takes its horizontal padding from
 * OuterHorizontalPadding, so it changes with that value.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class BottomSheetSpacingTokens {

    public static final BottomSheetSpacingTokens INSTANCE = new BottomSheetSpacingTokens();

    /** Левый/правый внешний отступ содержимого bottom sheet. */
    public static final float OuterHorizontalPadding = Dp.constructor_impl(20);

    /**
     * Both this value and the TV content top padding use the section spacing token, so they stay
     * equal unless one is pointed at a different token.
     */
    public static final float OuterVerticalPadding = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();

    public static final float TvContentTopPadding = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();

    public static final float NavigationVisualSize;

    public static final float HeaderActionSpacing;

    public static final float FilterHeaderContentSpacing;

    public static final float FilterBottomContentPadding;

    static {
        // The navigation visual size follows the top bar icon size.
        NavigationVisualSize = AppIconVisualTokens.INSTANCE.getTopBar_D9Ej5fM();
        HeaderActionSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
        FilterHeaderContentSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
        // Declaration order matters here: OuterVerticalPadding is assigned in its initializer
        // above before this static block runs, so this copies the set value rather than a default
        // 0.
        FilterBottomContentPadding = OuterVerticalPadding;
    }

    public final float getFilterBottomContentPadding_D9Ej5fM() {
        return FilterBottomContentPadding;
    }

    public final float getFilterHeaderContentSpacing_D9Ej5fM() {
        return FilterHeaderContentSpacing;
    }

    public final float getHeaderActionSpacing_D9Ej5fM() {
        return HeaderActionSpacing;
    }

    public final float getNavigationVisualSize_D9Ej5fM() {
        return NavigationVisualSize;
    }

    public final float getOuterHorizontalPadding_D9Ej5fM() {
        return OuterHorizontalPadding;
    }

    public final float getOuterVerticalPadding_D9Ej5fM() {
        return OuterVerticalPadding;
    }

    public final float getTvContentTopPadding_D9Ej5fM() {
        return TvContentTopPadding;
    }
}
