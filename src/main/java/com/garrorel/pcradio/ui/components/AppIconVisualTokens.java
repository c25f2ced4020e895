/*
 * Holds fixed dp icon sizes for each placement, from 18 dp for bottom sheet header actions up to
 * 24 dp for the top bar and rows.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class AppIconVisualTokens {

    public static final AppIconVisualTokens INSTANCE =
            new AppIconVisualTokens();
    public static final float TopBar = Dp.constructor_impl(24);
    public static final float Navigation = Dp.constructor_impl(22);
    /**
     * Menu is read by AppContextMenuTokens.IconSize, so changing it resizes context menu icons; it
     * shares 22 dp with Navigation only by value.
     */
    public static final float Menu = Dp.constructor_impl(22);
    public static final float Row = Dp.constructor_impl(24);
    public static final float BottomSheetHeaderAction = Dp.constructor_impl(18);

    public final float getTopBar_D9Ej5fM() {
        return TopBar;
    }

    public final float getNavigation_D9Ej5fM() {
        return Navigation;
    }

    public final float getMenu_D9Ej5fM() {
        return Menu;
    }

    public final float getRow_D9Ej5fM() {
        return Row;
    }

    public final float getBottomSheetHeaderAction_D9Ej5fM() {
        return BottomSheetHeaderAction;
    }
}
