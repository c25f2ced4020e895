/*
 * Spacing and border widths for alarm repeat chips, as static dp fields mirrored by the getters on
 * INSTANCE.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

/**
 * Tokens for alarm repeat selector chips.
 */
public final class AlarmRepeatTokens {

    public static final AlarmRepeatTokens INSTANCE = new AlarmRepeatTokens();

    public static final float ChipSpacing = Dp.constructor_impl(8);
    /**
     * Selected chips use 1.5 dp against 1 dp for unselected ones, so selection shows as an outline
     * 0.5 dp thicker.
     */
    public static final float SelectedChipBorderWidth = Dp.constructor_impl((float) 1.5);
    public static final float UnselectedChipBorderWidth = Dp.constructor_impl(1);

    public float getChipSpacing_D9Ej5fM() {
        return ChipSpacing;
    }

    public float getSelectedChipBorderWidth_D9Ej5fM() {
        return SelectedChipBorderWidth;
    }

    public float getUnselectedChipBorderWidth_D9Ej5fM() {
        return UnselectedChipBorderWidth;
    }
}
