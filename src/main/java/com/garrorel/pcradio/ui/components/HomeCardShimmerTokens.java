/*
 * Shapes and sizes for the shimmer on a home card: rounded shapes for the card and its title bar,
 * plus heights and gaps for its text lines.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;

public final class HomeCardShimmerTokens {
    public static final HomeCardShimmerTokens INSTANCE = new HomeCardShimmerTokens();
    /**
     * Read directly as a public static field, because no getter wraps it.
     */
    public static final RoundedCornerShape Shape;
    public static final RoundedCornerShape TitleShape;
    public static final float MediaToTextSpacing;
    public static final float TitleHeight;
    public static final float SubtitleHeight;
    public static final float SubtitleTopSpacing;

    static {
        // The outer shape rounds all four corners by 12 dp, and the title shape uses a tighter 4
        // dp.
        Shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12));
        TitleShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(4));
        // Text sizes in dp: 6 from media to text, a title 13 high, and a subtitle 10 high with a 5
        // gap above it.
        MediaToTextSpacing = Dp.constructor_impl(6);
        TitleHeight = Dp.constructor_impl(13);
        SubtitleHeight = Dp.constructor_impl(10);
        SubtitleTopSpacing = Dp.constructor_impl(5);
    }

    public final RoundedCornerShape getTitleShape() {
        return TitleShape;
    }

    public final float getMediaToTextSpacing_D9Ej5fM() {
        return MediaToTextSpacing;
    }

    public final float getTitleHeight_D9Ej5fM() {
        return TitleHeight;
    }

    public final float getSubtitleHeight_D9Ej5fM() {
        return SubtitleHeight;
    }

    public final float getSubtitleTopSpacing_D9Ej5fM() {
        return SubtitleTopSpacing;
    }
}
