/*
 * Draws the loading placeholder for the home popular-genres strip as a horizontal row of shimmer
 * chips. The composable first settles the chip count, using either the caller's count or a count
 * fitted to the screen. It then asks buildHomeGenreChipShimmerWidths for one width per chip and
 * draws each chip as a GenreChipShimmer at the shared loading height.
 */
package com.garrorel.pcradio.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.components.GenreChipShimmer
import com.garrorel.pcradio.ui.components.rememberVisibleHorizontalShimmerCount

/**
 * Shimmer row shown while popular genres are loading.
 * With the default count of 8 the number of chips is resolved from what fits on screen.
 */
@Composable
fun HomePopularGenresLoadingRow(
    modifier: Modifier = Modifier,
    count: Int = 8
) {
    // Eight acts as a sentinel, so passing 8 explicitly also takes the screen-fit path.
    val resolvedCount = if (count != 8) {
        count
    } else {
        rememberVisibleHorizontalShimmerCount(
            104f,
            8f,
            32.dp
        )
    }
    val loadingWidths = buildHomeGenreChipShimmerWidths(resolvedCount)
    // A zero or negative count yields no widths, so nothing is composed here, not even the tagged
    // row.
    if (loadingWidths.isEmpty()) return

    Row(
        modifier = modifier
            .testTag("home_genres_shimmer_row")
            .fillMaxWidth()
            .clipToBounds()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        loadingWidths.forEach { chipWidth ->
            Box(
                modifier = Modifier.testTag("home_genres_shimmer_chip"),
                contentAlignment = Alignment.TopStart
            ) {
                GenreChipShimmer(
                    width = chipWidth,
                    height = HomePopularGenresTokens.loadingChipHeight
                )
            }
        }
    }
}

internal fun buildHomeGenreChipShimmerWidths(count: Int): List<Dp> {
    if (count <= 0) return emptyList()
    val pattern = listOf(92.dp, 120.dp, 156.dp, 96.dp, 132.dp, 110.dp, 148.dp, 104.dp)
    // Widths repeat the pattern in order; with count 10, indices 8 and 9 wrap to 92dp and 120dp.
    return List(count) { index -> pattern[index % pattern.size] }
}
