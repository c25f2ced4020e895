/*
 * Fixed dp measurements for the local radio row: 20 dp start padding, 24 dp end padding, 6 dp
 * between cards and 84 dp per card, all set once when the class loads.
 */
package com.garrorel.pcradio.ui.home.components;

import androidx.compose.ui.unit.Dp;

public final class LocalRadioRowTokens {
    public static final LocalRadioRowTokens INSTANCE = new LocalRadioRowTokens();
    public static final float ContentPadding;
    public static final float EndContentPadding;
    public static final float CardSpacing;
    public static final float CardWidth;

    private LocalRadioRowTokens() {
    }

    static {
        // These match the HorizontalPadding and EndPadding of HomeBrowseDirectoryTokens by value
        // only. Neither class reads the other, so both must be edited to keep them aligned.
        ContentPadding = Dp.constructor_impl((float) 20);
        EndContentPadding = Dp.constructor_impl((float) 24);
        CardSpacing = Dp.constructor_impl((float) 6);
        CardWidth = Dp.constructor_impl((float) 84);
    }

    public final float getContentPadding_D9Ej5fM() {
        return ContentPadding;
    }

    public final float getEndContentPadding_D9Ej5fM() {
        return EndContentPadding;
    }

    public final float getCardSpacing_D9Ej5fM() {
        return CardSpacing;
    }

    public final float getCardWidth_D9Ej5fM() {
        return CardWidth;
    }
}
