/*
 * Holds fixed dp measures for the dropdown filter chip and its row, each returned unchanged by a
 * matching getter.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class AppDropdownFilterChipTokens {

    public static final AppDropdownFilterChipTokens INSTANCE =
            new AppDropdownFilterChipTokens();
    /**
     * The 48 dp row height equals the minimum touch target in AppInteractionTokens, though nothing
     * here ties the two together.
     */
    public static final float RowHeight = Dp.constructor_impl(48);
    /**
     * Width bounds of 112 and 164 dp give a 52 dp range; nothing here checks that MinWidth stays
     * below MaxWidth.
     */
    public static final float MinWidth = Dp.constructor_impl(112);
    public static final float MaxWidth = Dp.constructor_impl(164);
    public static final float Spacing = Dp.constructor_impl(6);
    public static final float HorizontalPadding = Dp.constructor_impl(12);
    public static final float VerticalPadding = Dp.constructor_impl(7);
    /**
     * An icon and its spacing together take 16 + 4 = 20 dp.
     */
    public static final float IconSpacing = Dp.constructor_impl(4);
    public static final float IconSize = Dp.constructor_impl(16);
    /**
     * BadgeHeadroom of 8 dp and TextFadeWidth of 12 dp are independent constants, not derived from
     * the paddings.
     */
    public static final float BadgeHeadroom = Dp.constructor_impl(8);
    public static final float TextFadeWidth = Dp.constructor_impl(12);

    public final float getRowHeight_D9Ej5fM() {
        return RowHeight;
    }

    public final float getMinWidth_D9Ej5fM() {
        return MinWidth;
    }

    public final float getMaxWidth_D9Ej5fM() {
        return MaxWidth;
    }

    public final float getSpacing_D9Ej5fM() {
        return Spacing;
    }

    public final float getHorizontalPadding_D9Ej5fM() {
        return HorizontalPadding;
    }

    public final float getVerticalPadding_D9Ej5fM() {
        return VerticalPadding;
    }

    public final float getIconSpacing_D9Ej5fM() {
        return IconSpacing;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getBadgeHeadroom_D9Ej5fM() {
        return BadgeHeadroom;
    }

    public final float getTextFadeWidth_D9Ej5fM() {
        return TextFadeWidth;
    }
}
