/*
 * Fixed dp heights, kept as raw floats, for the fade bands behind the bottom bar and the
 * navigation bar and for the clearance between the mini player and the bottom bar; none of them
 * come from other token classes.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

public final class RootBottomChromeTokens {

    public static final float BottomBarFadeHeight;
    public static final float NavigationBarFadeHeight;
    public static final float MiniPlayerBottomBarClearance;
    public static final RootBottomChromeTokens INSTANCE = new RootBottomChromeTokens();

    public final float getBottomBarFadeHeight_D9Ej5fM() {
        return BottomBarFadeHeight;
    }

    public final float getNavigationBarFadeHeight_D9Ej5fM() {
        return NavigationBarFadeHeight;
    }

    public final float getMiniPlayerBottomBarClearance_D9Ej5fM() {
        return MiniPlayerBottomBarClearance;
    }

    static {
        // At 96 dp, the bottom-bar fade is more than three times the 30 dp navigation-bar fade.
        BottomBarFadeHeight = Dp.constructor_impl((float) 96);
        NavigationBarFadeHeight = Dp.constructor_impl((float) 30);
        MiniPlayerBottomBarClearance = Dp.constructor_impl((float) 2);
    }
}
