/*
 * Fixed dimension constants in dp for a network-error screen layout, covering paddings, the icon
 * size and the spacing between its stacked parts and actions. Each getter returns its static
 * constant through the INSTANCE singleton.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class NetworkErrorTokens {
    public static final NetworkErrorTokens INSTANCE = new NetworkErrorTokens();
    /**
     * Dp.constructor_impl only tags a float as dp. The number stays in density-independent units
     * until layout turns it into pixels.
     */
    public static final float ScreenHorizontalPadding = Dp.constructor_impl(24);
    public static final float ScreenTopPadding = Dp.constructor_impl(36);
    public static final float IconSize = Dp.constructor_impl(64);
    public static final float TitleTopPadding = Dp.constructor_impl(16);
    public static final float MessageTopPadding = Dp.constructor_impl(12);
    public static final float ActionsTopPadding = Dp.constructor_impl(20);
    public static final float ActionSpacing = Dp.constructor_impl(12);

    public final float getScreenHorizontalPadding_D9Ej5fM() {
        return ScreenHorizontalPadding;
       }

    public final float getScreenTopPadding_D9Ej5fM() {
        return ScreenTopPadding;
       }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
       }

    public final float getTitleTopPadding_D9Ej5fM() {
        return TitleTopPadding;
       }

    public final float getMessageTopPadding_D9Ej5fM() {
        return MessageTopPadding;
       }

    public final float getActionsTopPadding_D9Ej5fM() {
        return ActionsTopPadding;
       }

    public final float getActionSpacing_D9Ej5fM() {
        return ActionSpacing;
       }
}
