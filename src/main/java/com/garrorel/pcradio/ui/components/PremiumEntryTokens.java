/*
 * Dimension constants in dp for a premium entry row: paddings, icon and icon-backdrop sizes, text
 * spacing and a minimum height. All of them are fixed numbers except SubtitleSpacing, which takes
 * the shared detail spacing from AppSpacingTokens.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class PremiumEntryTokens {
    public static final PremiumEntryTokens INSTANCE = new PremiumEntryTokens();
    public static final float HorizontalPadding = Dp.constructor_impl(16);
    public static final float VerticalPadding = Dp.constructor_impl(14);
    public static final float IconBackdropSize = Dp.constructor_impl(36);
    public static final float IconSize = Dp.constructor_impl(22);
    public static final float LeadingTextSpacing = Dp.constructor_impl(16);
    /**
     * Read once when this class is initialized, which first initializes AppSpacingTokens. The
     * float is copied, so this field keeps the detail spacing that class held at that moment.
     */
    public static final float SubtitleSpacing = AppSpacingTokens.INSTANCE.getDetail_D9Ej5fM();
    public static final float MinHeight = Dp.constructor_impl(60);

    public final float getHorizontalPadding_D9Ej5fM() {
        return HorizontalPadding;
       }

    public final float getVerticalPadding_D9Ej5fM() {
        return VerticalPadding;
       }

    public final float getIconBackdropSize_D9Ej5fM() {
        return IconBackdropSize;
       }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
       }

    public final float getLeadingTextSpacing_D9Ej5fM() {
        return LeadingTextSpacing;
       }

    public final float getSubtitleSpacing_D9Ej5fM() {
        return SubtitleSpacing;
       }

    public final float getMinHeight_D9Ej5fM() {
        return MinHeight;
       }
}
