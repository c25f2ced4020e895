/*
 * Base metrics for list rows inside bottom sheets: minimum heights, paddings, icon and
 * selection-mark sizes, and the gaps between leading, title, trailing and supporting content.
 * Other token sets, such as action items and the track artwork placeholder, read these through
 * INSTANCE, so edits here spread to them. Most values are literal Dp; the horizontal padding,
 * supporting-text gap and header-to-list gap follow AppSpacingTokens.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class BottomSheetListTokens {

    public static final BottomSheetListTokens INSTANCE = new BottomSheetListTokens();

    /**
     * With 7 dp vertical padding on each side, a one-line row keeps at least 36 dp of inner height
     * and a two-line row keeps 48 dp.
     */
    public static final float OneLineMinHeight = Dp.constructor_impl(50);
    public static final float TwoLineMinHeight = Dp.constructor_impl(62);
    public static final float ItemHorizontalPadding = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
    public static final float ItemVerticalPadding = Dp.constructor_impl(7);
    /**
     * At zero spacing, rows sit edge to edge, and action items and the overflow sheet inherit this
     * 0 dp.
     */
    public static final float ItemSpacing = Dp.constructor_impl(0);
    public static final float LeadingIconSize = Dp.constructor_impl(20);
    public static final float LeadingContentSpacing = Dp.constructor_impl(14);
    public static final float TitleAccessorySpacing = Dp.constructor_impl(10);
    public static final float ControlIconSpacing = Dp.constructor_impl(10);
    public static final float TrailingContentSpacing = Dp.constructor_impl(12);
    public static final float SupportingTextSpacing = AppSpacingTokens.INSTANCE.getDetail_D9Ej5fM();
    /**
     * The selection mark and the leading icon are both 20 dp, and the leading icon size is also
     * reused for the broadcast artwork placeholder.
     */
    public static final float SelectionMarkSize = Dp.constructor_impl(20);
    public static final float HeaderToListSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();

    public final float getControlIconSpacing_D9Ej5fM() {
        return ControlIconSpacing;
    }

    public final float getHeaderToListSpacing_D9Ej5fM() {
        return HeaderToListSpacing;
    }

    public final float getItemHorizontalPadding_D9Ej5fM() {
        return ItemHorizontalPadding;
    }

    public final float getItemSpacing_D9Ej5fM() {
        return ItemSpacing;
    }

    public final float getItemVerticalPadding_D9Ej5fM() {
        return ItemVerticalPadding;
    }

    public final float getLeadingContentSpacing_D9Ej5fM() {
        return LeadingContentSpacing;
    }

    public final float getLeadingIconSize_D9Ej5fM() {
        return LeadingIconSize;
    }

    public final float getOneLineMinHeight_D9Ej5fM() {
        return OneLineMinHeight;
    }

    public final float getSupportingTextSpacing_D9Ej5fM() {
        return SupportingTextSpacing;
    }

    public final float getTitleAccessorySpacing_D9Ej5fM() {
        return TitleAccessorySpacing;
    }

    public final float getTrailingContentSpacing_D9Ej5fM() {
        return TrailingContentSpacing;
    }

    public final float getTwoLineMinHeight_D9Ej5fM() {
        return TwoLineMinHeight;
    }
}
