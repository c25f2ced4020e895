/*
 * Layout constants for a premium promo screen, all derived from the shared section spacing in
 * AppSpacingTokens. Changing that one value rescales the illustration, the gaps, the wide-layout
 * threshold and the action width together.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class PremiumPromoTokens {
    public static final PremiumPromoTokens INSTANCE = new PremiumPromoTokens();
    /**
     * Seven section units wide. With a 16 dp section that is 112 dp wide and, by the next line,
     * 112 × 5 / 6 ≈ 93.3 dp high. The wide-layout threshold becomes 640 dp and the wide actions
     * become 224 dp.
     */
    public static final float IllustrationWidth = Dp.constructor_impl(AppSpacingTokens.INSTANCE.getSection_D9Ej5fM() * 7);
    /**
     * Static fields initialize top to bottom, so IllustrationWidth must stay above this line or
     * the height would be computed from zero.
     */
    public static final float IllustrationHeight = Dp.constructor_impl(Dp.constructor_impl(IllustrationWidth * 5) / 6);
    public static final float ContentGap = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();
    public static final float WideLayoutMinWidth = Dp.constructor_impl(AppSpacingTokens.INSTANCE.getSection_D9Ej5fM() * 40);
    public static final float WideActionsWidth = Dp.constructor_impl(AppSpacingTokens.INSTANCE.getSection_D9Ej5fM() * 14);
    public static final float CheckSize = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();

    public final float getIllustrationWidth_D9Ej5fM() {
        return IllustrationWidth;
       }

    public final float getIllustrationHeight_D9Ej5fM() {
        return IllustrationHeight;
       }

    public final float getContentGap_D9Ej5fM() {
        return ContentGap;
       }

    public final float getWideLayoutMinWidth_D9Ej5fM() {
        return WideLayoutMinWidth;
       }

    public final float getWideActionsWidth_D9Ej5fM() {
        return WideActionsWidth;
       }

    public final float getCheckSize_D9Ej5fM() {
        return CheckSize;
       }
}
