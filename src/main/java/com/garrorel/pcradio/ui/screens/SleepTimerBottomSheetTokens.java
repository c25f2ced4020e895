/*
 * Holds the fixed dp sizes for the sleep-timer bottom sheet in one singleton. The values are set
 * once, when the class is initialized. Most are literals, but the section spacing and the preset
 * corner radius come from the shared theme tokens, so they follow the app-wide section spacing and
 * pill rounding. The getters only return the static fields, so callers can use either INSTANCE or
 * the fields directly.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;
import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class SleepTimerBottomSheetTokens {
    public static final SleepTimerBottomSheetTokens INSTANCE = new SleepTimerBottomSheetTokens();
    public static final float PresetCornerRadius;
    public static final float PresetHeight;
    public static final float PresetHorizontalSpacing;
    public static final float PresetVerticalSpacing;
    public static final float SectionSpacing;
    public static final float SliderHeight;
    public static final float TimeAdjustButtonSize;
    public static final float TimeAdjustIconSize;
    public static final float TimeToSliderSpacing;

    static {
        TimeAdjustButtonSize = Dp.constructor_impl(40);
        TimeAdjustIconSize = Dp.constructor_impl(18);
        TimeToSliderSpacing = Dp.constructor_impl(12);
        SliderHeight = Dp.constructor_impl(48);
        // This is read once during class initialization, so this sheet's section gap always equals
        // the app-wide section spacing token.
        AppSpacingTokens appSpacingTokens = AppSpacingTokens.INSTANCE;
        SectionSpacing = appSpacingTokens.getSection_D9Ej5fM();
        PresetHeight = Dp.constructor_impl(40);
        // Horizontal and vertical gaps between presets are both 8 dp. Change them together to keep
        // the gaps between presets equal in both directions.
        PresetHorizontalSpacing = Dp.constructor_impl(8);
        PresetVerticalSpacing = Dp.constructor_impl(8);
        PresetCornerRadius = AppCornerRadiusTokens.INSTANCE.getPill_D9Ej5fM();
    }

    public final float getPresetCornerRadius_D9Ej5fM() {
        return PresetCornerRadius;
    }

    public final float getPresetHeight_D9Ej5fM() {
        return PresetHeight;
    }

    public final float getPresetHorizontalSpacing_D9Ej5fM() {
        return PresetHorizontalSpacing;
    }

    public final float getPresetVerticalSpacing_D9Ej5fM() {
        return PresetVerticalSpacing;
    }

    public final float getSectionSpacing_D9Ej5fM() {
        return SectionSpacing;
    }

    public final float getSliderHeight_D9Ej5fM() {
        return SliderHeight;
    }

    public final float getTimeAdjustButtonSize_D9Ej5fM() {
        return TimeAdjustButtonSize;
    }

    public final float getTimeAdjustIconSize_D9Ej5fM() {
        return TimeAdjustIconSize;
    }

    public final float getTimeToSliderSpacing_D9Ej5fM() {
        return TimeToSliderSpacing;
    }
}
