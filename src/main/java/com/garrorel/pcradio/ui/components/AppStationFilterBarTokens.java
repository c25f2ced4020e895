/*
 * Constants for the station filter bar: a drawable resource id for the filter icon, its 24 dp
 * size, and a 4 dp offset for the count badge.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.R$drawable;

public final class AppStationFilterBarTokens {
    public static final AppStationFilterBarTokens INSTANCE = new AppStationFilterBarTokens();
    /**
     * This is an Android resource id that names the drawable; it is not a size or a pixel value.
     */
    public static final int IconRes = R$drawable.ui_icon_filter_list_24;
    public static final float IconSize = Dp.constructor_impl(24);
    public static final float CountBadgeOffset = Dp.constructor_impl(4);

    public final int getIconRes() {
        return IconRes;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getCountBadgeOffset_D9Ej5fM() {
        return CountBadgeOffset;
    }
}
