/*
 * Dimensions for the app's toggle switch: a 48 dp touch area, a 44 by 26 dp track, a 20 dp thumb,
 * and 1 dp for the border and the thumb elevation.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class AppSwitchTokens {
    public static final AppSwitchTokens INSTANCE = new AppSwitchTokens();
    /**
     * At 48 dp the touch target is larger than both sides of the track (44 and 26 dp).
     */
    public static final float TouchTargetSize = Dp.constructor_impl(48);
    public static final float TrackWidth = Dp.constructor_impl(44);
    /**
     * These values fit together: ThumbSize plus TrackPadding on top and bottom gives 20 + 2 × 3 =
     * 26 dp, which equals TrackHeight.
     */
    public static final float TrackHeight = Dp.constructor_impl(26);
    public static final float TrackPadding = Dp.constructor_impl(3);
    public static final float ThumbSize = Dp.constructor_impl(20);
    public static final float BorderWidth = Dp.constructor_impl(1);
    public static final float ThumbElevation = Dp.constructor_impl(1);

    public final float getTouchTargetSize_D9Ej5fM() {
        return TouchTargetSize;
    }

    public final float getTrackWidth_D9Ej5fM() {
        return TrackWidth;
    }

    public final float getTrackHeight_D9Ej5fM() {
        return TrackHeight;
    }

    public final float getTrackPadding_D9Ej5fM() {
        return TrackPadding;
    }

    public final float getThumbSize_D9Ej5fM() {
        return ThumbSize;
    }

    public final float getBorderWidth_D9Ej5fM() {
        return BorderWidth;
    }

    public final float getThumbElevation_D9Ej5fM() {
        return ThumbElevation;
    }
}
