/*
 * Sizes for the catalog dictionary toolbar: outer padding, the gap between controls, the search
 * action button and the sort chip, all Dp held as raw floats. The horizontal padding is copied
 * from SearchBarTokens, so the toolbar shares the search bar's outer horizontal padding and
 * follows any change to it.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class CatalogDictionaryToolbarTokens {

    public static final CatalogDictionaryToolbarTokens INSTANCE = new CatalogDictionaryToolbarTokens();

    public static final float HorizontalPadding = SearchBarTokens.INSTANCE.getOuterHorizontalPadding_D9Ej5fM();
    public static final float VerticalPadding = Dp.constructor_impl(6);
    public static final float ControlSpacing = Dp.constructor_impl(8);
    public static final float SearchActionSize = Dp.constructor_impl(48);
    public static final float SortChipHeight = Dp.constructor_impl(40);
    /**
     * The sort chip width ranges from 132 to 220 dp. At the minimum width, 12 dp padding on each
     * side and the 18 dp icon leave 90 dp for the rest of the chip's content.
     */
    public static final float SortChipMinWidth = Dp.constructor_impl(132);
    public static final float SortChipMaxWidth = Dp.constructor_impl(220);
    public static final float SortChipHorizontalPadding = Dp.constructor_impl(12);
    public static final float SortChipIconSize = Dp.constructor_impl(18);

    public final float getControlSpacing_D9Ej5fM() {
        return ControlSpacing;
    }

    public final float getHorizontalPadding_D9Ej5fM() {
        return HorizontalPadding;
    }

    public final float getSearchActionSize_D9Ej5fM() {
        return SearchActionSize;
    }

    public final float getSortChipHeight_D9Ej5fM() {
        return SortChipHeight;
    }

    public final float getSortChipHorizontalPadding_D9Ej5fM() {
        return SortChipHorizontalPadding;
    }

    public final float getSortChipIconSize_D9Ej5fM() {
        return SortChipIconSize;
    }

    public final float getSortChipMaxWidth_D9Ej5fM() {
        return SortChipMaxWidth;
    }

    public final float getSortChipMinWidth_D9Ej5fM() {
        return SortChipMinWidth;
    }

    public final float getVerticalPadding_D9Ej5fM() {
        return VerticalPadding;
    }
}
