/*
 * Supplies the stations search screen's top content padding. It is copied at class initialization
 * from the app-wide screen top padding token, so the two stay equal.
 */
package com.garrorel.pcradio.ui.screens;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class StationsSearchLayoutTokens {
    public static final StationsSearchLayoutTokens INSTANCE = new StationsSearchLayoutTokens();
    public static final float TopContentPadding;

    static {
        TopContentPadding = AppSpacingTokens.INSTANCE.getScreenTopPadding_D9Ej5fM();
    }

    public final float getTopContentPadding_D9Ej5fM() {
        return TopContentPadding;
    }
}
