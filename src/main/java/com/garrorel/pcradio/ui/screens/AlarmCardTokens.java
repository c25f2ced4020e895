/*
 * Sizes for alarm cards. Most are fixed dp values, while section spacing and slider height are
 * copied from shared spacing and compact slider tokens. All are static final fields, and the
 * getters on INSTANCE return them unchanged.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.components.CompactSoundSliderTokens;
import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

/**
 * Tokens for alarm cards.
 */
public final class AlarmCardTokens {

    public static final AlarmCardTokens INSTANCE = new AlarmCardTokens();

    public static final float ContentMaxWidth = Dp.constructor_impl(680);
    public static final float CardHorizontalPadding = Dp.constructor_impl(16);
    public static final float CardVerticalPadding = Dp.constructor_impl(12);
    public static final float IconContainerSize = Dp.constructor_impl(36);
    /**
     * The 18 dp icon is exactly half of the 36 dp IconContainerSize.
     */
    public static final float IconSize = Dp.constructor_impl(18);
    public static final float ContentSpacing = Dp.constructor_impl(12);
    public static final float ContentVerticalSpacing = Dp.constructor_impl(4);
    /**
     * Read once when this class initializes, so it holds the shared section spacing as of that
     * moment; the access also forces AppSpacingTokens to initialize first.
     */
    public static final float SectionSpacing = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();
    /**
     * Reuses the compact slider's control height, so the card's slider row is as tall as that
     * control.
     */
    public static final float SliderHeight = CompactSoundSliderTokens.INSTANCE.getControlHeight_D9Ej5fM();
    public static final float StationLogoHeight = Dp.constructor_impl(64);

    public float getCardHorizontalPadding_D9Ej5fM() {
        return CardHorizontalPadding;
    }

    public float getCardVerticalPadding_D9Ej5fM() {
        return CardVerticalPadding;
    }

    public float getContentMaxWidth_D9Ej5fM() {
        return ContentMaxWidth;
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

    public float getSectionSpacing_D9Ej5fM() {
        return SectionSpacing;
    }

    public float getSliderHeight_D9Ej5fM() {
        return SliderHeight;
    }

    public float getStationLogoHeight_D9Ej5fM() {
        return StationLogoHeight;
    }
}
