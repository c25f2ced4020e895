/*
 * Fixed dp measurements for the first-session favorite prompt card, kept as static floats and read
 * through getters on INSTANCE. None depends on another token class, so every value is a literal
 * here.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

public final class FirstSessionFavoritePromptTokens {
    public static final FirstSessionFavoritePromptTokens INSTANCE = new FirstSessionFavoritePromptTokens();
    public static final float CornerRadius = Dp.constructor_impl((float) 22);
    public static final float HorizontalPadding = Dp.constructor_impl((float) 16);
    public static final float BottomSpacingAbovePlayer = Dp.constructor_impl((float) 12);
    /**
     * A 22 dp icon inside this 38 dp container leaves 16 dp of slack, or 8 dp per side when
     * centred.
     */
    public static final float IconContainerSize = Dp.constructor_impl((float) 38);
    public static final float IconSize = Dp.constructor_impl((float) 22);
    public static final float IconTextSpacing = Dp.constructor_impl((float) 12);
    /**
     * If the 12 dp content padding sits inside this height, 108 - 24 = 84 dp remain for content
     * before the card must grow past this minimum.
     */
    public static final float MinHeight = Dp.constructor_impl((float) 108);
    /**
     * This is a distance in dp, not pixels, so code that compares it with a drag offset in pixels
     * must first convert it using the screen density.
     */
    public static final float SwipeDismissThreshold = Dp.constructor_impl((float) 72);
    public static final float ContentHorizontalPadding = Dp.constructor_impl((float) 16);
    public static final float ContentVerticalPadding = Dp.constructor_impl((float) 12);
    public static final float ActionMinHeight = Dp.constructor_impl((float) 40);

    public final float getActionMinHeight_D9Ej5fM() {
        return ActionMinHeight;
    }

    public final float getBottomSpacingAbovePlayer_D9Ej5fM() {
        return BottomSpacingAbovePlayer;
    }

    public final float getContentHorizontalPadding_D9Ej5fM() {
        return ContentHorizontalPadding;
    }

    public final float getContentVerticalPadding_D9Ej5fM() {
        return ContentVerticalPadding;
    }

    public final float getCornerRadius_D9Ej5fM() {
        return CornerRadius;
    }

    public final float getHorizontalPadding_D9Ej5fM() {
        return HorizontalPadding;
    }

    public final float getIconContainerSize_D9Ej5fM() {
        return IconContainerSize;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getIconTextSpacing_D9Ej5fM() {
        return IconTextSpacing;
    }

    public final float getMinHeight_D9Ej5fM() {
        return MinHeight;
    }

    public final float getSwipeDismissThreshold_D9Ej5fM() {
        return SwipeDismissThreshold;
    }
}
