/*
 * Holds the fixed dp dimensions of the car mode volume scrubber as a singleton of float constants,
 * each returned unchanged by its getter.
 */
package com.garrorel.pcradio.ui.screens.carmode;

import androidx.compose.ui.unit.Dp;

public final class CarModeVolumeScrubberTokens {
    public static final CarModeVolumeScrubberTokens INSTANCE = new CarModeVolumeScrubberTokens();
    public static final float ContainerHorizontalPadding = Dp.constructor_impl(24);
    public static final float ContainerHeight = Dp.constructor_impl(56);
    /**
     * The 52 dp button leaves 4 dp of the 56 dp container height, and its 28 dp icon leaves 24 dp
     * of room inside the button.
     */
    public static final float IconButtonSize = Dp.constructor_impl(52);
    public static final float IconSize = Dp.constructor_impl(28);
    public static final float IconTrackSpacing = Dp.constructor_impl(12);
    public static final float TrackHeight = Dp.constructor_impl(10);
    /**
     * The 30 dp thumb is three times the 10 dp track height and fits inside the 56 dp container.
     */
    public static final float ThumbSize = Dp.constructor_impl(30);
    public static final float PercentWidth = Dp.constructor_impl(48);

    public final float getContainerHeight_D9Ej5fM() {
        return ContainerHeight;
    }

    public final float getContainerHorizontalPadding_D9Ej5fM() {
        return ContainerHorizontalPadding;
    }

    public final float getIconButtonSize_D9Ej5fM() {
        return IconButtonSize;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getIconTrackSpacing_D9Ej5fM() {
        return IconTrackSpacing;
    }

    public final float getPercentWidth_D9Ej5fM() {
        return PercentWidth;
    }

    public final float getThumbSize_D9Ej5fM() {
        return ThumbSize;
    }

    public final float getTrackHeight_D9Ej5fM() {
        return TrackHeight;
    }
}
