/*
 * Sizes for a round card shimmer placeholder: the gap from artwork to title, the spacing between
 * title lines, the height of each line and the shape used to draw a line.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;

public final class RoundCardShimmerTokens {
    public static final RoundCardShimmerTokens INSTANCE = new RoundCardShimmerTokens();
    public static final float ArtworkToTitleSpacing = Dp.constructor_impl(5);
    public static final float TitleLineSpacing = Dp.constructor_impl(4);
    public static final float TitleHeight = Dp.constructor_impl(12);
    /**
     * Builds a shape with the same 4 dp radius on all four corners. It is created once and the
     * getter hands every caller this same instance.
     */
    public static final RoundedCornerShape TitleShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(4));

    public final float getArtworkToTitleSpacing_D9Ej5fM() {
        return ArtworkToTitleSpacing;
       }

    public final float getTitleLineSpacing_D9Ej5fM() {
        return TitleLineSpacing;
       }

    public final float getTitleHeight_D9Ej5fM() {
        return TitleHeight;
       }

    public final RoundedCornerShape getTitleShape() {
        return TitleShape;
       }
}
