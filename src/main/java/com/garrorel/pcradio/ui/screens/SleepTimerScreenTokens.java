/*
 * Gathers the dp sizes used to lay out the sleep timer screen: the primary action button, the
 * dial's track and progress strokes, the handle shadow, the preset chips and the spacing between
 * sections. Values are static floats shared through the INSTANCE singleton and read through one
 * accessor per field. The preset chip corner radius is the one value not written as a literal; it
 * is copied from the app-wide compact radius token at class initialization.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class SleepTimerScreenTokens {

    public static final SleepTimerScreenTokens INSTANCE = new SleepTimerScreenTokens();

    public static final float PrimaryActionMinHeight = Dp.constructor_impl(52);
    public static final float PrimaryActionMaxWidth = Dp.constructor_impl(320);
    /**
     * The track is 10 dp and 7 dp in its inactive form, while the progress widths, 14 dp when set
     * and 12 dp while running, both exceed the full track by at least 2 dp.
     */
    public static final float DialTrackWidth = Dp.constructor_impl(10);
    public static final float DialTrackInactiveWidth = Dp.constructor_impl(7);
    public static final float DialProgressSetWidth = Dp.constructor_impl(14);
    public static final float DialProgressRunningWidth = Dp.constructor_impl(12);
    public static final float HandleShadowOffset = Dp.constructor_impl(1);
    public static final float PresetChipHeight = Dp.constructor_impl(32);
    public static final float PresetChipHorizontalPadding = Dp.constructor_impl(12);
    /**
     * Taken from the shared compact radius when this class initializes, so it matches the player
     * carousel cards, which read the same token.
     */
    public static final float PresetChipCornerRadius = AppCornerRadiusTokens.INSTANCE.getCompact_D9Ej5fM();
    public static final float SectionSpacing = Dp.constructor_impl(8);
    public static final float PresetChipsBottomSpacing = Dp.constructor_impl(22);
    public static final float DialHintTopSpacing = Dp.constructor_impl(8);
    public static final float DialHintBottomSpacing = Dp.constructor_impl(4);
    public static final float BottomActionSafeSpacing = Dp.constructor_impl(24);

    public final float getBottomActionSafeSpacing_D9Ej5fM() {
        return BottomActionSafeSpacing;
    }

    public final float getDialHintBottomSpacing_D9Ej5fM() {
        return DialHintBottomSpacing;
    }

    public final float getDialHintTopSpacing_D9Ej5fM() {
        return DialHintTopSpacing;
    }

    public final float getDialProgressRunningWidth_D9Ej5fM() {
        return DialProgressRunningWidth;
    }

    public final float getDialProgressSetWidth_D9Ej5fM() {
        return DialProgressSetWidth;
    }

    public final float getDialTrackInactiveWidth_D9Ej5fM() {
        return DialTrackInactiveWidth;
    }

    public final float getDialTrackWidth_D9Ej5fM() {
        return DialTrackWidth;
    }

    public final float getHandleShadowOffset_D9Ej5fM() {
        return HandleShadowOffset;
    }

    public final float getPresetChipCornerRadius_D9Ej5fM() {
        return PresetChipCornerRadius;
    }

    public final float getPresetChipHeight_D9Ej5fM() {
        return PresetChipHeight;
    }

    public final float getPresetChipsBottomSpacing_D9Ej5fM() {
        return PresetChipsBottomSpacing;
    }

    public final float getPrimaryActionMaxWidth_D9Ej5fM() {
        return PrimaryActionMaxWidth;
    }

    public final float getPrimaryActionMinHeight_D9Ej5fM() {
        return PrimaryActionMinHeight;
    }

    public final float getSectionSpacing_D9Ej5fM() {
        return SectionSpacing;
    }
}
