/*
 * Sets artwork sizes for filter options, with one slot size that can hold either a flag or a genre
 * image.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

object FilterOptionArtworkTokens {
    /**
     * This reuses the 36 × 24 dp flag box from CountryFlagTokens.
     */
    val flagSize = CountryFlagTokens.size
    val genreSize = 32.dp
    /**
     * The slot is as wide as a flag (36 dp) and as tall as genre artwork (32 dp). FlagSize is set
     * by its initializer before this block runs.
     */
    val slotSize = DpSize(flagSize.width, genreSize)
}
