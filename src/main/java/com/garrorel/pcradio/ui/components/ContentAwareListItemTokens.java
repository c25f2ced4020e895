/*
 * Sizes for list items with artwork and trailing actions: vertical padding, divider opacity, round
 * artwork size, and touch and icon sizes for ordinary and favorite actions. All are literal values
 * defined here, with no links to other token sets.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class ContentAwareListItemTokens {

    public static final ContentAwareListItemTokens INSTANCE = new ContentAwareListItemTokens();

    public static final float VerticalPadding = Dp.constructor_impl(11);
    /**
     * This is a plain fraction, not a Dp; 0.05 draws the divider at 5% opacity.
     */
    public static final float DividerAlpha = 0.05f;
    public static final float RoundArtworkSize = Dp.constructor_impl(40);
    public static final float ActionTouchSize = Dp.constructor_impl(40);
    public static final float ActionIconSize = Dp.constructor_impl(22);
    /**
     * The favorite action is larger, 44 dp touch area with a 27 dp icon against 40 dp with 22 dp,
     * which leaves 8.5 dp around the favorite icon and 9 dp around the other icons on each side.
     */
    public static final float FavoriteActionTouchSize = Dp.constructor_impl(44);
    public static final float FavoriteIconSize = Dp.constructor_impl(27);
    public static final float ActionSpacing = Dp.constructor_impl(4);

    public final float getActionIconSize_D9Ej5fM() {
        return ActionIconSize;
    }

    public final float getActionSpacing_D9Ej5fM() {
        return ActionSpacing;
    }

    public final float getActionTouchSize_D9Ej5fM() {
        return ActionTouchSize;
    }

    public final float getDividerAlpha() {
        return DividerAlpha;
    }

    public final float getFavoriteActionTouchSize_D9Ej5fM() {
        return FavoriteActionTouchSize;
    }

    public final float getFavoriteIconSize_D9Ej5fM() {
        return FavoriteIconSize;
    }

    public final float getRoundArtworkSize_D9Ej5fM() {
        return RoundArtworkSize;
    }

    public final float getVerticalPadding_D9Ej5fM() {
        return VerticalPadding;
    }
}
