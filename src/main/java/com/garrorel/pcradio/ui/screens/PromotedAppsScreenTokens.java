/*
 * Holds the fixed Compose dimensions of the promoted-apps screen as Dp values kept in raw float
 * form. Callers read them through the getters on the shared INSTANCE or straight from the public
 * static fields. The padding and spacing values are copied from the shared app spacing scale when
 * the class loads, while the icon size and the two-column width are fixed here.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class PromotedAppsScreenTokens {

    public static final float ContentPadding;
    public static final float CardSpacing;
    public static final float StateIconSize;
    public static final float StateContentSpacing;
    public static final float TwoColumnMinWidth;

    /**
     * Created before the static block runs, so every field is still 0f at construction; the empty
     * constructor reads none of them.
     */
    public static final PromotedAppsScreenTokens INSTANCE = new PromotedAppsScreenTokens();

    public final float getContentPadding_D9Ej5fM() {
        return ContentPadding;
    }

    public final float getCardSpacing_D9Ej5fM() {
        return CardSpacing;
    }

    public final float getStateIconSize_D9Ej5fM() {
        return StateIconSize;
    }

    public final float getStateContentSpacing_D9Ej5fM() {
        return StateContentSpacing;
    }

    public final float getTwoColumnMinWidth_D9Ej5fM() {
        return TwoColumnMinWidth;
    }

    static {
        ContentPadding = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();
        CardSpacing = AppSpacingTokens.INSTANCE.getElement_D9Ej5fM();
        StateIconSize = Dp.constructor_impl((float) 48);
        StateContentSpacing = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();
        TwoColumnMinWidth = Dp.constructor_impl((float) 840);
    }
}
