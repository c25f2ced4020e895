/*
 * Dimensions and label text sizes for the root navigation rail. Widths, heights and paddings are
 * Dp kept as raw floats, while the label font size and line height are packed TextUnit longs. Only
 * the expanded icon-label spacing is copied from the shared spacing scale; the rest are fixed
 * here.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class RootNavigationRailTokens {

    public static final float Width;
    public static final float ItemHeight;
    public static final float ExpandedItemHeight;
    public static final float ExpandedIconLabelSpacing;
    public static final float ItemHorizontalPadding;
    public static final float LabelHorizontalPadding;
    /**
     * A long rather than a float because TextUnitKt.getSp returns a TextUnit that packs the value
     * together with its sp unit; the same holds for the line height below.
     */
    public static final long LabelFontSize;
    public static final long LabelLineHeight;
    public static final RootNavigationRailTokens INSTANCE = new RootNavigationRailTokens();

    public final float getWidth_D9Ej5fM() {
        return Width;
    }

    public final float getItemHeight_D9Ej5fM() {
        return ItemHeight;
    }

    public final float getExpandedItemHeight_D9Ej5fM() {
        return ExpandedItemHeight;
    }

    public final float getExpandedIconLabelSpacing_D9Ej5fM() {
        return ExpandedIconLabelSpacing;
    }

    public final float getItemHorizontalPadding_D9Ej5fM() {
        return ItemHorizontalPadding;
    }

    public final float getLabelHorizontalPadding_D9Ej5fM() {
        return LabelHorizontalPadding;
    }

    public final long getLabelFontSize_XSAIIZE() {
        return LabelFontSize;
    }

    public final long getLabelLineHeight_XSAIIZE() {
        return LabelLineHeight;
    }

    static {
        Width = Dp.constructor_impl((float) 88);
        ItemHeight = Dp.constructor_impl((float) 60);
        // Expanded items are 8 dp taller than the 60 dp default items.
        ExpandedItemHeight = Dp.constructor_impl((float) 68);
        ExpandedIconLabelSpacing = AppSpacingTokens.INSTANCE.getElement_D9Ej5fM();
        ItemHorizontalPadding = Dp.constructor_impl((float) 4);
        LabelHorizontalPadding = Dp.constructor_impl((float) 3);
        LabelFontSize = TextUnitKt.getSp(12);
        // A 14 sp line height on 12 sp text adds 2 sp of leading to each label line.
        LabelLineHeight = TextUnitKt.getSp(14);
    }
}
