/*
 * Holds one 14 dp bottom spacing value, set in the static initializer and readable as a static
 * field or through the getter on the shared instance.
 */
package com.garrorel.pcradio.ui.home;

import androidx.compose.ui.unit.Dp;

public final class HomeStationTopicsSectionTokens {
    public static final HomeStationTopicsSectionTokens INSTANCE = new HomeStationTopicsSectionTokens();
    public static final float BottomSpacing;

    static {
        BottomSpacing = Dp.constructor_impl(14);
    }

    public final float getBottomSpacing_D9Ej5fM() {
        return BottomSpacing;
    }
}
