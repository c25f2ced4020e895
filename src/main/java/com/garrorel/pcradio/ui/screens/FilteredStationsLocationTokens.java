/*
 * Dp spacings for a location filter row and its sheet, stored as static floats. The row height and
 * chip gap come from AppDropdownFilterChipTokens, so this row lines up with the shared dropdown
 * filter chips. The remaining spacings and the loading, error, empty and load-more paddings are
 * fixed values between 8 and 12.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.components.AppDropdownFilterChipTokens;

public final class FilteredStationsLocationTokens {
    public static final FilteredStationsLocationTokens INSTANCE = new FilteredStationsLocationTokens();
    public static final float RowMinHeight;
    public static final float ChipSpacing;
    public static final float ClearButtonSpacing = Dp.constructor_impl((float) 8);
    public static final float SheetTitleSpacing = Dp.constructor_impl((float) 8);
    public static final float SheetContentSpacing = Dp.constructor_impl((float) 8);
    public static final float SheetSearchSpacing = Dp.constructor_impl((float) 10);
    public static final float SheetLoadingPadding = Dp.constructor_impl((float) 12);
    public static final float SheetErrorPadding = Dp.constructor_impl((float) 12);
    public static final float SheetEmptyPadding = Dp.constructor_impl((float) 12);
    public static final float LoadMorePadding = Dp.constructor_impl((float) 12);

    static {
        // Reading AppDropdownFilterChipTokens here means RowMinHeight and ChipSpacing follow any
        // change to that class's row height and spacing without edits in this file.
        AppDropdownFilterChipTokens tokens = AppDropdownFilterChipTokens.INSTANCE;
        RowMinHeight = tokens.getRowHeight_D9Ej5fM();
        ChipSpacing = tokens.getSpacing_D9Ej5fM();
    }

    public final float getChipSpacing_D9Ej5fM() {
        return ChipSpacing;
    }

    public final float getLoadMorePadding_D9Ej5fM() {
        return LoadMorePadding;
    }

    public final float getRowMinHeight_D9Ej5fM() {
        return RowMinHeight;
    }

    public final float getSheetContentSpacing_D9Ej5fM() {
        return SheetContentSpacing;
    }

    public final float getSheetEmptyPadding_D9Ej5fM() {
        return SheetEmptyPadding;
    }

    public final float getSheetErrorPadding_D9Ej5fM() {
        return SheetErrorPadding;
    }

    public final float getSheetLoadingPadding_D9Ej5fM() {
        return SheetLoadingPadding;
    }
}
