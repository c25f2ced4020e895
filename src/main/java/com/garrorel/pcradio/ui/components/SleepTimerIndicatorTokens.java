/*
 * Holds fixed dp measurements for a sleep-timer indicator in two badge sizes, compact and full,
 * plus a screen-level ring and badge and a cancel control. Each value is a Dp kept as its raw
 * float, built once when the class loads. Callers read each value either as a static field or
 * through the matching getter on INSTANCE.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class SleepTimerIndicatorTokens {
    /**
     * The class keeps no instance state; INSTANCE gives callers an object to call the getters on.
     */
    public static final SleepTimerIndicatorTokens INSTANCE = new SleepTimerIndicatorTokens();
    /**
     * ScreenRingStroke and ScreenRingInset have no getters, so code reads them as static fields.
     */
    public static final float ScreenRingStroke = Dp.constructor_impl((float) 14);
    public static final float ScreenRingInset = Dp.constructor_impl((float) 10);
    public static final float ScreenBadgeCornerRadius = Dp.constructor_impl((float) 12);
    public static final float ScreenBadgeHorizontalPadding = Dp.constructor_impl((float) 12);
    public static final float ScreenBadgeVerticalPadding = Dp.constructor_impl((float) 7);
    public static final float CompactBadgeCornerRadius = Dp.constructor_impl((float) 10);
    public static final float CompactBadgeHorizontalPadding = Dp.constructor_impl((float) 8);
    public static final float CompactBadgeVerticalPadding = Dp.constructor_impl((float) 4);
    /**
     * Minimum heights differ by 8 dp between the badge sizes (22 compact, 30 full), while the
     * icons differ by 2 dp (14 and 16).
     */
    public static final float CompactBadgeMinHeight = Dp.constructor_impl((float) 22);
    public static final float FullBadgeMinHeight = Dp.constructor_impl((float) 30);
    public static final float CompactIconSize = Dp.constructor_impl((float) 14);
    public static final float FullIconSize = Dp.constructor_impl((float) 16);
    public static final float CancelIconSize = Dp.constructor_impl((float) 12);
    /**
     * The cancel touch target is 20 dp against a 12 dp icon, so the tappable area is 8 dp larger
     * than the icon in each dimension.
     */
    public static final float CancelTouchTarget = Dp.constructor_impl((float) 20);

    /**
     * Each getter returns its static field unchanged.
     */
    public final float getScreenBadgeCornerRadius_D9Ej5fM() {
        return ScreenBadgeCornerRadius;
    }

    public final float getScreenBadgeHorizontalPadding_D9Ej5fM() {
        return ScreenBadgeHorizontalPadding;
    }

    public final float getScreenBadgeVerticalPadding_D9Ej5fM() {
        return ScreenBadgeVerticalPadding;
    }

    public final float getCompactBadgeCornerRadius_D9Ej5fM() {
        return CompactBadgeCornerRadius;
    }

    public final float getCompactBadgeHorizontalPadding_D9Ej5fM() {
        return CompactBadgeHorizontalPadding;
    }

    public final float getCompactBadgeVerticalPadding_D9Ej5fM() {
        return CompactBadgeVerticalPadding;
    }

    public final float getCompactBadgeMinHeight_D9Ej5fM() {
        return CompactBadgeMinHeight;
    }

    public final float getFullBadgeMinHeight_D9Ej5fM() {
        return FullBadgeMinHeight;
    }

    public final float getCompactIconSize_D9Ej5fM() {
        return CompactIconSize;
    }

    public final float getFullIconSize_D9Ej5fM() {
        return FullIconSize;
    }

    public final float getCancelIconSize_D9Ej5fM() {
        return CancelIconSize;
    }

    public final float getCancelTouchTarget_D9Ej5fM() {
        return CancelTouchTarget;
    }
}
