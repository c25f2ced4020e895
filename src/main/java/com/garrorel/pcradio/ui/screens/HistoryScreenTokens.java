/*
 * Exposes one top content padding for the history screen, copied from AppSpacingTokens' screen top
 * padding when the class loads.
 */
package com.garrorel.pcradio.ui.screens;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class HistoryScreenTokens {
    public static final HistoryScreenTokens INSTANCE = new HistoryScreenTokens();
    public static final float TopContentPadding = AppSpacingTokens.INSTANCE.getScreenTopPadding_D9Ej5fM();

    public final float getTopContentPadding_D9Ej5fM() {
        return TopContentPadding;
    }
}
