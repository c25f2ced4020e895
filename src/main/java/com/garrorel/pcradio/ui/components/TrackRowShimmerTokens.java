/*
 * Computes the minimum height of a track-row shimmer placeholder from the current theme. It
 * converts the typography line heights from sp to dp with the density of the composition, then
 * keeps whichever is larger: the text estimate or the bottom-sheet two-line minimum.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

import kotlin.comparisons.ComparisonsKt___ComparisonsJvmKt;

public final class TrackRowShimmerTokens {
    public static final TrackRowShimmerTokens INSTANCE = new TrackRowShimmerTokens();

    /**
     * Must be called during composition, because it reads LocalDensity and MaterialTheme through
     * the given composer.
     */
    public final float getMinHeight(Composer composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-269506118, $changed, -1, "com.garrorel.pcradio.ui.components.TrackRowShimmerTokens.<get-MinHeight> (ShimmerBox.kt:559)");
        }

        // Paired with endReplaceGroup before the return. Returning between the two calls would
        // leave the composer's group stack unbalanced.
        composer.startReplaceGroup(-1297340579);
        Density density = (Density) composer.consume(CompositionLocalsKt.getLocalDensity());
        MaterialTheme theme = MaterialTheme.INSTANCE;
        int themeStable = MaterialTheme.$stable;
        // Two body lines plus one small line, at least the two-line list height minus section spacing.
        float textHeightEstimate = density.toDp_GaN1DYA(theme.getTypography(composer, themeStable).getBodyMedium().getLineHeight_XSAIIZE());
        // With bodyMedium at 20sp and bodySmall at 16sp at font scale 1, the estimate is 20 × 2 +
        // 16 = 56dp.
        textHeightEstimate = Dp.constructor_impl(textHeightEstimate * 2);
        float smallLineHeight = density.toDp_GaN1DYA(theme.getTypography(composer, themeStable).getBodySmall().getLineHeight_XSAIIZE());
        textHeightEstimate = Dp.constructor_impl(textHeightEstimate + smallLineHeight);
        float textConstrainedHeight = Dp.constructor_impl(BottomSheetListTokens.INSTANCE.getTwoLineMinHeight_D9Ej5fM() - AppSpacingTokens.INSTANCE.getSection_D9Ej5fM());
        // Dp values are boxed to compare them with maxOf, then unboxed. Element spacing is added
        // after taking the max, so it pads both the estimate and the floor.
        textConstrainedHeight = Dp.constructor_impl(((Dp) ComparisonsKt___ComparisonsJvmKt.maxOf(Dp.box_impl(textHeightEstimate), Dp.box_impl(textConstrainedHeight))).unbox_impl() + AppSpacingTokens.INSTANCE.getElement_D9Ej5fM());
        composer.endReplaceGroup();
        // Ends the trace event only when one was started above.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        return textConstrainedHeight;
    }
}
