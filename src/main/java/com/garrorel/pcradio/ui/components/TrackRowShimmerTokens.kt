/*
 * Computes the minimum height of a track-row placeholder from the theme's text line heights, so it
 * grows with font scale. The two-line list height less section spacing sets the lower bound.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

object TrackRowShimmerTokens {
    /**
     * Must be called during composition, because it reads LocalDensity and MaterialTheme
     * typography. The result follows font scale and theme.
     */
    val minHeight: Dp
        @Composable get() {
            val density = LocalDensity.current
            val typography = MaterialTheme.typography
            // Two body lines plus one small line, at least the two-line list height minus section
            // spacing. For example, with 20sp and 16sp line heights at font scale 1, the estimate
            // is 2 × 20 + 16 = 56dp.
            val textHeightEstimate = with(density) {
                // Density converts the sp line heights to dp and includes font scale, so at scale
                // 1.3 the 56dp example grows to about 72.8dp.
                typography.bodyMedium.lineHeight.toDp() * 2 + typography.bodySmall.lineHeight.toDp()
            }
            // This is the list floor: when the text is small, this value wins the max below.
            val textConstrainedHeight =
                BottomSheetListTokens.twoLineMinHeight - AppSpacingTokens.section
            // Element spacing is added after the max, so it is always included, even when the list
            // floor wins.
            return maxOf(textHeightEstimate, textConstrainedHeight) + AppSpacingTokens.element
        }
}
