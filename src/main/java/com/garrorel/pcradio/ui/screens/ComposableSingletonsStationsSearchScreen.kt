/*
 * Keeps five composable lambdas for the stations search screen: a padded, centered progress
 * spinner, two lambdas that emit nothing, and two shimmer placeholders for trending queries. One
 * shimmer is a block inside an animated-visibility scope, and the other is a row of chips inside a
 * flow row.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.ui.components.GenreChipShimmer

// Shared, non-capturing composable lambdas used by the stations search screen.
internal object ComposableSingletonsStationsSearchScreen {
    val loadingIndicatorItem: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }

    /**
     * Emits no UI, and lambda$_1361099571 is likewise empty.
     */
    val `lambda$_1707055590`: @Composable () -> Unit = {}

    val trendingQueriesShimmer: @Composable AnimatedVisibilityScope.() -> Unit = {
        SearchTrendingQueriesShimmerBlock()
    }

    /**
     * Emits one GenreChipShimmer per entry of SearchTrendingChipShimmerWidths, in list order, all
     * at the same minimum chip height; an empty width list yields no chips.
     */
    val trendingChipShimmers: @Composable FlowRowScope.() -> Unit = {
        for (width in SearchTrendingChipShimmerWidths) {
            GenreChipShimmer(
                width,
                SearchSuggestionChipTokens.minHeight
            )
        }
    }

    val `lambda$_1361099571`: @Composable () -> Unit = {}
}
