/*
 * Fixed dp sizes for alarm time cards, exposed as static fields and, with identical values,
 * through the getters on INSTANCE.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

/**
 * Tokens for alarm time cards.
 */
public final class AlarmTimeTokens {

    public static final AlarmTimeTokens INSTANCE = new AlarmTimeTokens();

    public static final float CardHorizontalPadding = Dp.constructor_impl(16);
    /**
     * Vertical padding is 14 dp, 2 dp less than the 16 dp horizontal padding.
     */
    public static final float CardVerticalPadding = Dp.constructor_impl(14);
    public static final float IconContainerSize = Dp.constructor_impl(40);
    /**
     * A 20 dp icon inside a 40 dp container is half its size, the same 1:2 ratio that
     * AlarmCardTokens uses with 18 dp in 36 dp.
     */
    public static final float IconSize = Dp.constructor_impl(20);
    /**
     * At 24 dp the trailing icon is 4 dp larger than the leading IconSize.
     */
    public static final float TrailingIconSize = Dp.constructor_impl(24);
    public static final float ContentSpacing = Dp.constructor_impl(12);
    public static final float ContentVerticalSpacing = Dp.constructor_impl(2);

    public float getCardHorizontalPadding_D9Ej5fM() {
        return CardHorizontalPadding;
    }

    public float getCardVerticalPadding_D9Ej5fM() {
        return CardVerticalPadding;
    }

    public float getContentSpacing_D9Ej5fM() {
        return ContentSpacing;
    }

    public float getContentVerticalSpacing_D9Ej5fM() {
        return ContentVerticalSpacing;
    }

    public float getIconContainerSize_D9Ej5fM() {
        return IconContainerSize;
    }

    public float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public float getTrailingIconSize_D9Ej5fM() {
        return TrailingIconSize;
    }
}
