/*
 * Dimensions for a compact sound slider: a 3 dp track, a thumb with a 7 dp radius (14 dp across),
 * a 24 dp control height and a 48 dp touch target.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class CompactSoundSliderTokens {

    public static final CompactSoundSliderTokens INSTANCE = new CompactSoundSliderTokens();

    public static final float TrackHeight = Dp.constructor_impl(3);

    public static final float ThumbRadius = Dp.constructor_impl(7);

    public static final float ControlHeight = Dp.constructor_impl(24);

    /**
     * The touch target is double the 24 dp control height.
     */
    public static final float TouchTargetHeight = Dp.constructor_impl(48);

    public final float getControlHeight_D9Ej5fM() {
        return ControlHeight;
    }

    public final float getThumbRadius_D9Ej5fM() {
        return ThumbRadius;
    }

    public final float getTouchTargetHeight_D9Ej5fM() {
        return TouchTargetHeight;
    }

    public final float getTrackHeight_D9Ej5fM() {
        return TrackHeight;
    }
}
