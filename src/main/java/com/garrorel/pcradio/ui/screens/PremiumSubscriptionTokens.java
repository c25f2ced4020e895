/*
 * Holds layout measurements for the premium subscription screen. Most are dp literals, and the
 * spacings are derived from AppSpacingTokens' section value when this class loads. The getters on
 * INSTANCE return the same static values.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class PremiumSubscriptionTokens {
    public static final PremiumSubscriptionTokens INSTANCE = new PremiumSubscriptionTokens();
    public static final float ContentMaxWidth = Dp.constructor_impl((float) 680);
    /**
     * This is twice AppSpacingTokens' section spacing, and SectionSpacing below is that spacing
     * once. The TV column gap therefore stays at twice SectionSpacing whenever the shared value
     * changes.
     */
    public static final float TvColumnSpacing = Dp.constructor_impl(2 * AppSpacingTokens.INSTANCE.getSection_D9Ej5fM());
    public static final float ScreenPadding = Dp.constructor_impl((float) 20);
    public static final float SectionSpacing = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();
    public static final float CardSpacing = Dp.constructor_impl((float) 10);
    /**
     * TvRemoteScrollStep (96 dp), BenefitIconSize's neighbours aside, has no getter in this class
     * and is read only as a static field.
     */
    public static final float TvRemoteScrollStep = Dp.constructor_impl((float) 96);
    /**
     * The snackbar maximum width of 560 dp is narrower than the 680 dp content maximum width.
     */
    public static final float SnackbarMaxWidth = Dp.constructor_impl((float) 560);
    public static final float BenefitIconSize = Dp.constructor_impl((float) 16);
    /**
     * The 32 dp backdrop is twice the 16 dp benefit icon size.
     */
    public static final float ActiveBenefitIconBackdropSize = Dp.constructor_impl((float) 32);

    public final float getActiveBenefitIconBackdropSize_D9Ej5fM() {
        return ActiveBenefitIconBackdropSize;
    }

    public final float getBenefitIconSize_D9Ej5fM() {
        return BenefitIconSize;
    }

    public final float getCardSpacing_D9Ej5fM() {
        return CardSpacing;
    }

    public final float getContentMaxWidth_D9Ej5fM() {
        return ContentMaxWidth;
    }

    public final float getScreenPadding_D9Ej5fM() {
        return ScreenPadding;
    }

    public final float getSectionSpacing_D9Ej5fM() {
        return SectionSpacing;
    }

    public final float getSnackbarMaxWidth_D9Ej5fM() {
        return SnackbarMaxWidth;
    }

    public final float getTvColumnSpacing_D9Ej5fM() {
        return TvColumnSpacing;
    }
}
