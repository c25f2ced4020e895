package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

object FullScreenPlayerTokens {
    val simulatedSpectrumWidth = 56.dp
    val actionButtonSize = 52.dp
    /** Base for the grid, volume, muted-volume and favourite icon sizes below. */
    val actionIconVisualExtent = 20.dp
    /** 20 × 0.85 = 17 dp. */
    val gridIconSize = actionIconVisualExtent * 0.85f
    /** 20 × 0.95 × 1.3680997 ≈ 26.0 dp. */
    val volumeIconSize = actionIconVisualExtent * 0.95f * 1.3680997f
    /** 20 × 0.95 × 1.383871 ≈ 26.3 dp. This is slightly larger than the unmuted volume icon. */
    val mutedVolumeIconSize = actionIconVisualExtent * 0.95f * 1.383871f
    /** 20 × 0.90 = 18 dp. */
    val favoriteActionIconSize = actionIconVisualExtent * 0.90f
    val volumeScrubberHeight = 56.dp
    val reactionIconSize = 22.dp
    /** A width boundary between the regular and Compact transport and play sizes below. */
    val primaryControlsCompactWidthThreshold = 336.dp
    val transportButtonSize = 48.dp
    val transportIconSize = 36.dp
    /**
     * The compact transport button stays at the regular 48 dp. Only its icon shrinks, from 36 to 32
     * dp.
     */
    val compactTransportButtonSize = 48.dp
    val compactTransportIconSize = 32.dp
    /** A 56 dp icon in a 72 dp button leaves 8 dp on each side. */
    val primaryPlayButtonSize = 72.dp
    val primaryPlayIconSize = 56.dp
    /** The compact play button leaves 6 dp on each side: (64 − 52) / 2. */
    val compactPrimaryPlayButtonSize = 64.dp
    val compactPrimaryPlayIconSize = 52.dp
    /**
     * A chain of derived values: elevation 32 gives clearance 64, and clearance 64 gives a
     * landscape slot extra height of 128. Changing the elevation moves both, and each field must
     * stay below the one it reads.
     */
    val artworkShadowElevation = 32.dp
    val artworkShadowClearance = 2 * artworkShadowElevation
    val landscapeArtworkSlotExtraHeight = 2 * artworkShadowClearance
    val landscapeMediaToControlsSpacing = 12.dp
    /**
     * The portrait spacings are copied from AppSpacingTokens once, when this class initialises.
     * Element spacing is used for media-to-controls, title-to-track and spectrum-to-transport.
     * Content spacing is used for track-to-spectrum and track-to-transport.
     */
    val portraitMediaToControlsSpacing = AppSpacingTokens.element
    val landscapeTitleToTrackSpacing = 3.dp
    val portraitTitleToTrackSpacing = AppSpacingTokens.element
    /** In landscape there is no gap between the track line and the spectrum. */
    val landscapeTrackToSpectrumSpacing = 0.dp
    val portraitTrackToSpectrumSpacing = AppSpacingTokens.content
    val landscapeSpectrumToTransportSpacing = 8.dp
    val portraitSpectrumToTransportSpacing = AppSpacingTokens.element
    val landscapeTrackToTransportSpacing = 26.dp
    val portraitTrackToTransportSpacing = AppSpacingTokens.content
    val landscapeSpectrumPlotHeight = 18.dp
    val portraitSpectrumPlotHeight = 20.dp
    val relatedSectionTopSpacing = 28.dp
    val relatedSectionTitleBottomSpacing = 12.dp
    val artworkDefaultHeight = 136.dp
    val artworkExpandedHeight = 156.dp
    val mediaArtworkHeight = 204.dp
    val mediaSlotHeight = 212.dp
    /**
     * These min/max pairs currently hold 136..196 for the artwork and 148..244 for the media slot.
     * Keep each minimum at or below its maximum.
     */
    val portraitArtworkMinSize = 136.dp
    val portraitArtworkMaxSize = 196.dp
    val portraitArtworkSlotExtraHeight = 12.dp
    val portraitArtworkSlotPadding = 8.dp
    val portraitMediaSlotMinHeight = 148.dp
    val portraitMediaSlotMaxHeight = 244.dp
    /**
     * The disable-ads badge is 34 dp high. Its content row takes 6 + 28 + 6 = 40 dp of width:
     * padding, the icon width and the content spacing, before any further items.
     */
    val disableAdsBadgeHeight = 34.dp
    val disableAdsBadgeHorizontalPadding = 6.dp
    val disableAdsBadgeContentSpacing = 6.dp
    val disableAdsBadgeIconWidth = 28.dp
    val disableAdsBadgeIconHeight = 20.dp
    val disableAdsBadgeAccentColor = Color(0xFFFFA23A)
    val navigationBarScrimFadeHeight = 24.dp
    val topBarActionIconOffset = 1.dp
    val topBarCollapseIconSize = 28.dp
    val topBarHeight = 48.dp
}
