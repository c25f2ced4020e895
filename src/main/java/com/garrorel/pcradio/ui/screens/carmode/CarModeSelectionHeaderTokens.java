/*
 * Layout values for the car-mode selection header's now-playing card and artwork, fixed at class
 * initialization. Besides dp sizes, it builds ready Compose objects, a rounded corner shape and
 * padding values, so callers can pass them straight to layout code without recreating them.
 */
package com.garrorel.pcradio.ui.screens.carmode;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class CarModeSelectionHeaderTokens {
    public static final CarModeSelectionHeaderTokens INSTANCE = new CarModeSelectionHeaderTokens();
    public static final float ArtworkHeight;
    /**
     * This is a compile-time constant of 0 ms, and Java inlines it into callers. Changing it
     * therefore requires recompiling the code that reads the field, not only this class.
     */
    public static final long ArtworkRevealDelayMs = 0L;
    public static final float NowPlayingCardBottomSpacing;
    public static final float NowPlayingCardHorizontalInset;
    public static final PaddingValues NowPlayingCardPadding;
    public static final RoundedCornerShape NowPlayingCardShape;
    public static final float NowPlayingCardTopPadding;
    public static final float TrackFadeEdgeWidth;

    static {
        // One radius from the shared card token applies to all four corners.
        NowPlayingCardShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(AppCornerRadiusTokens.INSTANCE.getCard_D9Ej5fM());
        // The shared 16 dp literal keeps the card's horizontal content padding equal to its
        // horizontal inset.
        float f = 16;
        // The two-argument form sets horizontal padding to 16 dp and vertical padding to 12 dp.
        NowPlayingCardPadding = PaddingKt.PaddingValues_YgX7TsA(Dp.constructor_impl(f), Dp.constructor_impl(12));
        NowPlayingCardHorizontalInset = Dp.constructor_impl(f);
        NowPlayingCardTopPadding = Dp.constructor_impl(12);
        NowPlayingCardBottomSpacing = Dp.constructor_impl(8);
        ArtworkHeight = Dp.constructor_impl(44);
        TrackFadeEdgeWidth = Dp.constructor_impl(14);
    }

    public final float getArtworkHeight_D9Ej5fM() {
        return ArtworkHeight;
    }

    public final long getArtworkRevealDelayMs() {
        return ArtworkRevealDelayMs;
    }

    public final float getNowPlayingCardBottomSpacing_D9Ej5fM() {
        return NowPlayingCardBottomSpacing;
    }

    public final float getNowPlayingCardHorizontalInset_D9Ej5fM() {
        return NowPlayingCardHorizontalInset;
    }

    public final PaddingValues getNowPlayingCardPadding() {
        return NowPlayingCardPadding;
    }

    public final RoundedCornerShape getNowPlayingCardShape() {
        return NowPlayingCardShape;
    }

    public final float getNowPlayingCardTopPadding_D9Ej5fM() {
        return NowPlayingCardTopPadding;
    }

    public final float getTrackFadeEdgeWidth_D9Ej5fM() {
        return TrackFadeEdgeWidth;
    }
}
