/*
 * Gathers the Discovery screens' layout sizes, chiefly for the catalog bento grid and its tiles.
 * Only the header top padding and the title spacing follow AppSpacingTokens. The rest are
 * literals, so changing the shared scale leaves them alone.
 */
package com.garrorel.pcradio.ui.theme

import androidx.compose.ui.unit.dp

/** Local layout tokens for Discovery screens. */
object AppDiscoveryLayoutTokens {
    /**
     * Touching AppSpacingTokens initializes that class first, so Section and Element already hold
     * 16dp and 4dp when copied here.
     */
    val rootHeaderTopPadding = AppSpacingTokens.section
    /** Spacing between a root screen title and its subtitle. */
    /** Element is 4dp, so titles and subtitles sit 4dp apart. */
    val screenTitleSubtitleSpacing = AppSpacingTokens.element
    /**
     * 8 dp as a literal; it matches Content but does not follow it.
     */
    val quickLinkItemSpacing = 8.dp
    /** Spacing between Discovery bento tiles. */
    /** 10dp lies off the halving spacing scale, so changing Section leaves it unchanged. */
    val catalogBentoSpacing = 10.dp
    /** Tile heights step down from the full-width hero, 170dp, to medium, 142dp, to wide, 88dp. */
    val catalogBentoFullWidthHeroHeight = 170.dp
    val catalogBentoMediumTileHeight = 142.dp
    val catalogBentoWideTileHeight = 88.dp
    val catalogBentoPopularNearbyLogoSize = 60.dp
    val catalogBentoPopularNearbyLogoSizeStep = 6.dp
    val catalogBentoPopularNearbyLogoOverlap = 14.dp
    val catalogBentoPopularNearbyLogoTopPadding = 12.dp
    val catalogBentoPopularNearbyArtworkHeight = 80.dp
    val catalogBentoPopularNearbyContentPadding = 16.dp
    val catalogBentoPopularNearbyChevronSize = 40.dp
    /**
     * The 24 dp icon leaves 8 dp around it in the 40 dp chevron, and the smaller bento chevron
     * leaves 5 dp around its 18 dp icon.
     */
    val catalogBentoPopularNearbyChevronIconSize = 24.dp
    val catalogBentoChevronSize = 28.dp
    val catalogBentoChevronIconSize = 18.dp
    val catalogBentoChevronSpacing = 8.dp
    /**
     * Bento tiles pad their content by 12 dp, while popular-nearby content uses 16 dp.
     */
    val catalogBentoContentPadding = 12.dp
    /**
     * Standard previews are 36dp with 8dp overlap; wide previews below are smaller, 30dp, yet
     * overlap more, 10dp.
     */
    val catalogBentoPreviewArtworkSize = 36.dp
    val catalogBentoPreviewOverlap = 8.dp
    val catalogBentoPreviewVerticalStagger = 2.dp
    val catalogBentoWidePreviewArtworkSize = 30.dp
    val catalogBentoWidePreviewOverlap = 10.dp
    /**
     * 10 dp, the same as catalogBentoSpacing, but a separate value.
     */
    val catalogBentoPreviewToTitleSpacing = 10.dp
    /** Spacing between bento titles and their descriptions. */
    val catalogBentoTitleToMetaSpacing = 6.dp
    /**
     * Width threshold of 150 dp for the narrow title treatment.
     */
    val catalogBentoNarrowTitleWidthThreshold = 150.dp
    val catalogBentoWideContentSpacing = 8.dp
    val catalogHistoryEntryHeight = 84.dp
}
