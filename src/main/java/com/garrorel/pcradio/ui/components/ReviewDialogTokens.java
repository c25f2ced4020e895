/*
 * Holds one width for a review dialog illustration, fourteen times the shared section spacing from
 * AppSpacingTokens, read once when this class initializes.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class ReviewDialogTokens {
    public static final ReviewDialogTokens INSTANCE = new ReviewDialogTokens();
    public static final float IllustrationWidth = Dp.constructor_impl(AppSpacingTokens.INSTANCE.getSection_D9Ej5fM() * 14);

    public final float getIllustrationWidth_D9Ej5fM() {
        return IllustrationWidth;
       }
}
