/*
 * Holds fixed layout measurements for the full-screen player, all in dp except one packed color:
 * control and icon sizes, landscape and portrait spacing between the media and the controls,
 * artwork and media-slot bounds, an ads badge and the top bar. Each value is a static final set
 * once when the class loads. A few values are derived from earlier ones, and the portrait spacings
 * come from AppSpacingTokens. The getters on the single INSTANCE return those same static values,
 * so a field read and a getter call always give the same number.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class FullScreenPlayerTokens {
    /**
     * INSTANCE is built before every other field is initialized; its constructor reads nothing, so
     * it never sees an unset value.
     */
    public static final FullScreenPlayerTokens INSTANCE = new FullScreenPlayerTokens();
    public static final float SimulatedSpectrumWidth = Dp.constructor_impl((float) 56);
    public static final float ActionButtonSize = Dp.constructor_impl((float) 52);
    /**
     * The four icon sizes below are all scaled from this 20 dp base, so changing it resizes them
     * together. Derived fields must stay below the fields they read, because Java runs static
     * initializers in textual order and a qualified read of a later field would still see 0.
     */
    public static final float ActionIconVisualExtent = Dp.constructor_impl((float) 20);
    /**
     * 20 × 0.85 = 17 dp.
     */
    public static final float GridIconSize = Dp.constructor_impl(ActionIconVisualExtent * 0.85f);
    /**
     * 20 × 0.95 × 1.3680997 ≈ 25.99 dp. The muted size below uses its own factor, 19 × 1.383871 ≈
     * 26.29 dp, so the two volume icons differ slightly.
     */
    public static final float VolumeIconSize = Dp.constructor_impl(ActionIconVisualExtent * 0.95f * 1.3680997f);
    public static final float MutedVolumeIconSize = Dp.constructor_impl(ActionIconVisualExtent * 0.95f * 1.383871f);
    /**
     * 20 × 0.90 = 18 dp.
     */
    public static final float FavoriteActionIconSize = Dp.constructor_impl(ActionIconVisualExtent * 0.90f);
    public static final float VolumeScrubberHeight = Dp.constructor_impl((float) 56);
    public static final float ReactionIconSize = Dp.constructor_impl((float) 22);
    public static final float PrimaryControlsCompactWidthThreshold = Dp.constructor_impl((float) 336);
    public static final float TransportButtonSize = Dp.constructor_impl((float) 48);
    public static final float TransportIconSize = Dp.constructor_impl((float) 36);
    /**
     * The compact transport button stays at 48 dp, the same as the regular one, and only its icon
     * shrinks from 36 to 32 dp. The compact play button shrinks from 72 to 64 dp and its icon from
     * 56 to 52 dp.
     */
    public static final float CompactTransportButtonSize = Dp.constructor_impl((float) 48);
    public static final float CompactTransportIconSize = Dp.constructor_impl((float) 32);
    public static final float PrimaryPlayButtonSize = Dp.constructor_impl((float) 72);
    public static final float PrimaryPlayIconSize = Dp.constructor_impl((float) 56);
    public static final float CompactPrimaryPlayButtonSize = Dp.constructor_impl((float) 64);
    public static final float CompactPrimaryPlayIconSize = Dp.constructor_impl((float) 52);
    public static final float ArtworkShadowElevation = Dp.constructor_impl((float) 32);
    /**
     * The clearance is twice the elevation, 2 × 32 = 64 dp. The landscape slot extra height
     * doubles that again, to 128 dp, so changing ArtworkShadowElevation moves both values.
     */
    public static final float ArtworkShadowClearance = Dp.constructor_impl(2 * ArtworkShadowElevation);
    public static final float LandscapeArtworkSlotExtraHeight = Dp.constructor_impl(2 * ArtworkShadowClearance);
    public static final float LandscapeMediaToControlsSpacing = Dp.constructor_impl((float) 12);
    /**
     * Portrait spacings read AppSpacingTokens when this class loads, while the landscape spacings
     * are literals. Editing the shared spacing scale therefore changes the portrait layout and
     * leaves landscape as it is.
     */
    public static final float PortraitMediaToControlsSpacing = AppSpacingTokens.INSTANCE.getElement_D9Ej5fM();
    public static final float LandscapeTitleToTrackSpacing = Dp.constructor_impl((float) 3);
    public static final float PortraitTitleToTrackSpacing = AppSpacingTokens.INSTANCE.getElement_D9Ej5fM();
    public static final float LandscapeTrackToSpectrumSpacing = Dp.constructor_impl((float) 0);
    public static final float PortraitTrackToSpectrumSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
    public static final float LandscapeSpectrumToTransportSpacing = Dp.constructor_impl((float) 8);
    public static final float PortraitSpectrumToTransportSpacing = AppSpacingTokens.INSTANCE.getElement_D9Ej5fM();
    public static final float LandscapeTrackToTransportSpacing = Dp.constructor_impl((float) 26);
    public static final float PortraitTrackToTransportSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
    public static final float LandscapeSpectrumPlotHeight = Dp.constructor_impl((float) 18);
    public static final float PortraitSpectrumPlotHeight = Dp.constructor_impl((float) 20);
    public static final float RelatedSectionTopSpacing = Dp.constructor_impl((float) 28);
    public static final float RelatedSectionTitleBottomSpacing = Dp.constructor_impl((float) 12);
    public static final float ArtworkDefaultHeight = Dp.constructor_impl((float) 136);
    public static final float ArtworkExpandedHeight = Dp.constructor_impl((float) 156);
    public static final float MediaArtworkHeight = Dp.constructor_impl((float) 204);
    public static final float MediaSlotHeight = Dp.constructor_impl((float) 212);
    /**
     * The portrait minimum artwork size, 136 dp, is the same as ArtworkDefaultHeight. The portrait
     * pairs span 136 to 196 dp for artwork and 148 to 244 dp for the media slot.
     */
    public static final float PortraitArtworkMinSize = Dp.constructor_impl((float) 136);
    public static final float PortraitArtworkMaxSize = Dp.constructor_impl((float) 196);
    public static final float PortraitArtworkSlotExtraHeight = Dp.constructor_impl((float) 12);
    public static final float PortraitArtworkSlotPadding = Dp.constructor_impl((float) 8);
    public static final float PortraitMediaSlotMinHeight = Dp.constructor_impl((float) 148);
    public static final float PortraitMediaSlotMaxHeight = Dp.constructor_impl((float) 244);
    /**
     * The badge values, ReactionIconSize, RelatedSectionTitleBottomSpacing, ArtworkDefaultHeight,
     * MediaArtworkHeight and MediaSlotHeight have no getter in this class, so they can only be
     * read through the static fields.
     */
    public static final float DisableAdsBadgeHeight = Dp.constructor_impl((float) 34);
    public static final float DisableAdsBadgeHorizontalPadding = Dp.constructor_impl((float) 6);
    public static final float DisableAdsBadgeContentSpacing = Dp.constructor_impl((float) 6);
    public static final float DisableAdsBadgeIconWidth = Dp.constructor_impl((float) 28);
    public static final float DisableAdsBadgeIconHeight = Dp.constructor_impl((float) 20);
    /**
     * This is a packed color value held in a long, not a Dp float like the other fields.
     */
    public static final long DisableAdsBadgeAccentColor = ColorKt.Color(4294943290L);
    public static final float NavigationBarScrimFadeHeight = Dp.constructor_impl((float) 24);
    public static final float TopBarActionIconOffset = Dp.constructor_impl((float) 1);
    public static final float TopBarCollapseIconSize = Dp.constructor_impl((float) 28);
    public static final float TopBarHeight = Dp.constructor_impl((float) 48);

    /**
     * Each getter returns its static field unchanged, as the raw float that carries the Dp value.
     */
    public final float getActionButtonSize_D9Ej5fM() {
        return ActionButtonSize;
    }

    public final float getActionIconVisualExtent_D9Ej5fM() {
        return ActionIconVisualExtent;
    }

    public final float getArtworkExpandedHeight_D9Ej5fM() {
        return ArtworkExpandedHeight;
    }

    public final float getArtworkShadowClearance_D9Ej5fM() {
        return ArtworkShadowClearance;
    }

    public final float getArtworkShadowElevation_D9Ej5fM() {
        return ArtworkShadowElevation;
    }

    public final float getCompactPrimaryPlayButtonSize_D9Ej5fM() {
        return CompactPrimaryPlayButtonSize;
    }

    public final float getCompactPrimaryPlayIconSize_D9Ej5fM() {
        return CompactPrimaryPlayIconSize;
    }

    public final float getCompactTransportButtonSize_D9Ej5fM() {
        return CompactTransportButtonSize;
    }

    public final float getCompactTransportIconSize_D9Ej5fM() {
        return CompactTransportIconSize;
    }

    public final float getFavoriteActionIconSize_D9Ej5fM() {
        return FavoriteActionIconSize;
    }

    public final float getGridIconSize_D9Ej5fM() {
        return GridIconSize;
    }

    public final float getLandscapeArtworkSlotExtraHeight_D9Ej5fM() {
        return LandscapeArtworkSlotExtraHeight;
    }

    public final float getLandscapeMediaToControlsSpacing_D9Ej5fM() {
        return LandscapeMediaToControlsSpacing;
    }

    public final float getLandscapeSpectrumPlotHeight_D9Ej5fM() {
        return LandscapeSpectrumPlotHeight;
    }

    public final float getLandscapeSpectrumToTransportSpacing_D9Ej5fM() {
        return LandscapeSpectrumToTransportSpacing;
    }

    public final float getLandscapeTitleToTrackSpacing_D9Ej5fM() {
        return LandscapeTitleToTrackSpacing;
    }

    public final float getLandscapeTrackToSpectrumSpacing_D9Ej5fM() {
        return LandscapeTrackToSpectrumSpacing;
    }

    public final float getLandscapeTrackToTransportSpacing_D9Ej5fM() {
        return LandscapeTrackToTransportSpacing;
    }

    public final float getMutedVolumeIconSize_D9Ej5fM() {
        return MutedVolumeIconSize;
    }

    public final float getNavigationBarScrimFadeHeight_D9Ej5fM() {
        return NavigationBarScrimFadeHeight;
    }

    public final float getPortraitArtworkMaxSize_D9Ej5fM() {
        return PortraitArtworkMaxSize;
    }

    public final float getPortraitArtworkMinSize_D9Ej5fM() {
        return PortraitArtworkMinSize;
    }

    public final float getPortraitArtworkSlotExtraHeight_D9Ej5fM() {
        return PortraitArtworkSlotExtraHeight;
    }

    public final float getPortraitArtworkSlotPadding_D9Ej5fM() {
        return PortraitArtworkSlotPadding;
    }

    public final float getPortraitMediaSlotMaxHeight_D9Ej5fM() {
        return PortraitMediaSlotMaxHeight;
    }

    public final float getPortraitMediaSlotMinHeight_D9Ej5fM() {
        return PortraitMediaSlotMinHeight;
    }

    public final float getPortraitMediaToControlsSpacing_D9Ej5fM() {
        return PortraitMediaToControlsSpacing;
    }

    public final float getPortraitSpectrumPlotHeight_D9Ej5fM() {
        return PortraitSpectrumPlotHeight;
    }

    public final float getPortraitSpectrumToTransportSpacing_D9Ej5fM() {
        return PortraitSpectrumToTransportSpacing;
    }

    public final float getPortraitTitleToTrackSpacing_D9Ej5fM() {
        return PortraitTitleToTrackSpacing;
    }

    public final float getPortraitTrackToSpectrumSpacing_D9Ej5fM() {
        return PortraitTrackToSpectrumSpacing;
    }

    public final float getPortraitTrackToTransportSpacing_D9Ej5fM() {
        return PortraitTrackToTransportSpacing;
    }

    public final float getPrimaryControlsCompactWidthThreshold_D9Ej5fM() {
        return PrimaryControlsCompactWidthThreshold;
    }

    public final float getPrimaryPlayButtonSize_D9Ej5fM() {
        return PrimaryPlayButtonSize;
    }

    public final float getPrimaryPlayIconSize_D9Ej5fM() {
        return PrimaryPlayIconSize;
    }

    public final float getRelatedSectionTopSpacing_D9Ej5fM() {
        return RelatedSectionTopSpacing;
    }

    public final float getSimulatedSpectrumWidth_D9Ej5fM() {
        return SimulatedSpectrumWidth;
    }

    public final float getTopBarActionIconOffset_D9Ej5fM() {
        return TopBarActionIconOffset;
    }

    public final float getTopBarCollapseIconSize_D9Ej5fM() {
        return TopBarCollapseIconSize;
    }

    public final float getTopBarHeight_D9Ej5fM() {
        return TopBarHeight;
    }

    public final float getTransportButtonSize_D9Ej5fM() {
        return TransportButtonSize;
    }

    public final float getTransportIconSize_D9Ej5fM() {
        return TransportIconSize;
    }

    public final float getVolumeIconSize_D9Ej5fM() {
        return VolumeIconSize;
    }

    public final float getVolumeScrubberHeight_D9Ej5fM() {
        return VolumeScrubberHeight;
    }
}
