/*
 * Holds sizes for the shimmer placeholder of a station card title: the height of a bar, the gap
 * between bars and their rounded shape.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;

public final class StationRectShimmerTokens {
    public static final StationRectShimmerTokens INSTANCE = new StationRectShimmerTokens();
    public static final float TitleHeight;
    public static final float TitleLineSpacing;
    public static final RoundedCornerShape TitleShape;

    public final float getTitleHeight_D9Ej5fM() {
        return TitleHeight;
    }

    public final float getTitleLineSpacing_D9Ej5fM() {
        return TitleLineSpacing;
    }

    public final RoundedCornerShape getTitleShape() {
        return TitleShape;
    }

    static {
        // Two 14dp title bars with a 2dp gap take 14 + 2 + 14 = 30dp.
        TitleHeight = Dp.constructor_impl(14.0F);
        TitleLineSpacing = Dp.constructor_impl(2.0F);
        // A 4dp corner radius, fixed rather than taken from the card radius tokens.
        TitleShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(4.0F));
    }
}
