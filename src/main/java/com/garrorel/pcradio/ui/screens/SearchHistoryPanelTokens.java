/*
 * Spacing and size values for the search-history panel: the gap from the title to the chips, the
 * chips themselves and a placeholder block. The two chip spacings and the vertical chip padding
 * are copied from the shared spacing scale at class load, and the remaining values are fixed dp.
 * All are Dp kept as raw floats.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class SearchHistoryPanelTokens {

    public static final float TitleToChipsSpacing;
    public static final float ChipSpacing;
    public static final float ChipHorizontalPadding;
    public static final float ChipVerticalPadding;
    public static final float ChipMaxWidth;
    public static final float ChipIconSize;
    public static final float PlaceholderWidth;
    public static final float PlaceholderHeight;

    public static final SearchHistoryPanelTokens INSTANCE = new SearchHistoryPanelTokens();

    public final float getTitleToChipsSpacing_D9Ej5fM() {
        return TitleToChipsSpacing;
    }

    public final float getChipSpacing_D9Ej5fM() {
        return ChipSpacing;
    }

    public final float getChipHorizontalPadding_D9Ej5fM() {
        return ChipHorizontalPadding;
    }

    public final float getChipVerticalPadding_D9Ej5fM() {
        return ChipVerticalPadding;
    }

    public final float getChipMaxWidth_D9Ej5fM() {
        return ChipMaxWidth;
    }

    public final float getChipIconSize_D9Ej5fM() {
        return ChipIconSize;
    }

    public final float getPlaceholderWidth_D9Ej5fM() {
        return PlaceholderWidth;
    }

    public final float getPlaceholderHeight_D9Ej5fM() {
        return PlaceholderHeight;
    }

    static {
        // The title-to-chips gap and the gap between chips both read the same shared content
        // spacing, so they are equal.
        TitleToChipsSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
        ChipSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
        ChipHorizontalPadding = Dp.constructor_impl((float) 12);
        ChipVerticalPadding = AppSpacingTokens.INSTANCE.getElement_D9Ej5fM();
        // 220 dp caps a chip's width, and longer history entries have to fit within it.
        ChipMaxWidth = Dp.constructor_impl((float) 220);
        ChipIconSize = Dp.constructor_impl((float) 14);
        // The placeholder is a fixed 100 by 32 dp block, independent of the chip padding values.
        PlaceholderWidth = Dp.constructor_impl((float) 100);
        PlaceholderHeight = Dp.constructor_impl((float) 32);
    }
}
