/*
 * Sizes for native ad cards as raw Dp floats. The paddings are copied from the station card
 * tokens, so ad cards share those insets, and the heights are literals per ad network plus one for
 * tablets.
 */
package com.garrorel.pcradio.ui.ads;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.components.StationCardTokens;

public final class NativeAdCardTokens {
    public static final NativeAdCardTokens INSTANCE = new NativeAdCardTokens();
    public static final float HorizontalPadding;
    public static final float VerticalPadding;
    public static final float AdMobCardHeight;
    public static final float YandexCardHeight;
    public static final float TabletCardHeight;
    public static final float CardMinHeight;

    static {
        StationCardTokens spacingTokens = StationCardTokens.INSTANCE;
        HorizontalPadding = spacingTokens.getHorizontalPadding_D9Ej5fM();
        VerticalPadding = spacingTokens.getVerticalPadding_D9Ej5fM();
        // Plain float literals serve as the Dp values themselves, since each Dp is held here as
        // its float.
        AdMobCardHeight = 128f;
        YandexCardHeight = 148f;
        TabletCardHeight = 156f;
        // The minimum height is the Yandex height, 148, which sits above the 128 AdMob height and
        // below the 156 tablet height. Changing YandexCardHeight changes this minimum too.
        CardMinHeight = YandexCardHeight;
    }

    public final float getHorizontalPadding_D9Ej5fM() {
        return HorizontalPadding;
    }

    public final float getVerticalPadding_D9Ej5fM() {
        return VerticalPadding;
    }

    public final float getAdMobCardHeight_D9Ej5fM() {
        return AdMobCardHeight;
    }

    public final float getYandexCardHeight_D9Ej5fM() {
        return YandexCardHeight;
    }

    public final float getTabletCardHeight_D9Ej5fM() {
        return TabletCardHeight;
    }

    public final float getCardMinHeight_D9Ej5fM() {
        return CardMinHeight;
    }
}
