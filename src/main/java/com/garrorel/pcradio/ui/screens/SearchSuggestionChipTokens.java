/*
 * Fixed sizes, in dp kept as raw floats, for the search suggestion chip: its minimum height, icon
 * size and content padding.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

public final class SearchSuggestionChipTokens {

    public static final float MinHeight;
    public static final float IconSize;
    public static final float HorizontalPadding;
    public static final float VerticalPadding;
    public static final SearchSuggestionChipTokens INSTANCE = new SearchSuggestionChipTokens();

    public final float getMinHeight_D9Ej5fM() {
        return MinHeight;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getHorizontalPadding_D9Ej5fM() {
        return HorizontalPadding;
    }

    public final float getVerticalPadding_D9Ej5fM() {
        return VerticalPadding;
    }

    static {
        // An 18 dp icon plus 8 dp padding above and below comes to 34 dp, under the 40 dp minimum,
        // so for icon-height content the chip height is set by this minimum.
        MinHeight = Dp.constructor_impl((float) 40);
        IconSize = Dp.constructor_impl((float) 18);
        HorizontalPadding = Dp.constructor_impl((float) 14);
        VerticalPadding = Dp.constructor_impl((float) 8);
    }
}
