/*
 * Holds one width breakpoint for the alarm list, 840 dp, available as a static field or through
 * the getter on INSTANCE.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

/**
 * Адаптивные breakpoint-токены списка будильников.
 */
public final class AlarmListLayoutTokens {

    public static final AlarmListLayoutTokens INSTANCE = new AlarmListLayoutTokens();

    public static final float TwoColumnMinWidth = Dp.constructor_impl(840);

    public float getTwoColumnMinWidth_D9Ej5fM() {
        return TwoColumnMinWidth;
    }
}
