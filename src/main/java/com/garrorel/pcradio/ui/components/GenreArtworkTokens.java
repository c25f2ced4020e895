/*
 * Shape for genre artwork: a rounded rectangle with the same 8 dp radius on all four corners,
 * created once and shared through a static field and getter.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;

public final class GenreArtworkTokens {
    public static final GenreArtworkTokens INSTANCE = new GenreArtworkTokens();
    public static final RoundedCornerShape Shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(8));

    public final RoundedCornerShape getShape() {
        return Shape;
    }
}
