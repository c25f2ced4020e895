/*
 * Artwork sizes for filter options. Flags reuse the 36 by 24 dp size from CountryFlagTokens, genre
 * artwork is 32 dp, and a shared slot size is built from both.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.DpKt;
import androidx.compose.ui.unit.DpSize;

public final class FilterOptionArtworkTokens {
    public static final FilterOptionArtworkTokens INSTANCE = new FilterOptionArtworkTokens();
    public static final long FlagSize = CountryFlagTokens.INSTANCE.getSize_MYxV2XQ();
    public static final float GenreSize = Dp.constructor_impl(32);
    public static final long SlotSize;

    public final long getFlagSize_MYxV2XQ() {
        return FlagSize;
    }

    public final float getGenreSize_D9Ej5fM() {
        return GenreSize;
    }

    public final long getSlotSize_MYxV2XQ() {
        return SlotSize;
    }

    static {
        // The slot is 36 dp wide by 32 dp tall: the flag's width with the genre size as its
        // height. The field initializers above run before this block, so both inputs are already
        // set.
        SlotSize = DpKt.DpSize_YgX7TsA(DpSize.getWidth_D9Ej5fM(FlagSize), GenreSize);
    }
}
