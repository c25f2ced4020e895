/*
 * Row heights and paddings for the all-stations tab row, in regular and compact variants; the
 * paddings come from shared AppSpacingTokens values read once at class initialization.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class AllStationsTabsTokens {

    public static final AllStationsTabsTokens INSTANCE = new AllStationsTabsTokens();

    public static final float RowHeight = Dp.constructor_impl(38);
    /**
     * Compact rows are 36 dp, only 2 dp shorter than the 38 dp regular row.
     */
    public static final float CompactRowHeight = Dp.constructor_impl(36);
    public static final float TopPadding = AppSpacingTokens.INSTANCE.getTabsTopPadding_D9Ej5fM();
    /**
     * Reads the same getter as TopPadding, so compact and regular top paddings are equal and
     * compact mode differs only in row height.
     */
    public static final float CompactTopPadding = AppSpacingTokens.INSTANCE.getTabsTopPadding_D9Ej5fM();
    public static final float BottomPadding = AppSpacingTokens.INSTANCE.getTabsContentSpacing_D9Ej5fM();
    /**
     * Likewise the same value as BottomPadding.
     */
    public static final float CompactBottomPadding = AppSpacingTokens.INSTANCE.getTabsContentSpacing_D9Ej5fM();

    public float getBottomPadding_D9Ej5fM() {
        return BottomPadding;
    }

    public float getCompactBottomPadding_D9Ej5fM() {
        return CompactBottomPadding;
    }

    public float getCompactRowHeight_D9Ej5fM() {
        return CompactRowHeight;
    }

    public float getCompactTopPadding_D9Ej5fM() {
        return CompactTopPadding;
    }

    public float getRowHeight_D9Ej5fM() {
        return RowHeight;
    }

    public float getTopPadding_D9Ej5fM() {
        return TopPadding;
    }
}
