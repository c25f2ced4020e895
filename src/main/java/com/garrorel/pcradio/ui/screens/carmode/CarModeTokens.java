/*
 * Holds the fixed dimensions of the car mode screen as a singleton of constants: dp sizes,
 * paddings, spacings, corner radii and elevations kept as raw floats, and station name text sizes
 * kept as packed sp longs. Most values are literals, but PlaybackControlsClusterHeight is summed
 * from three other fields, TabsChevronSize is scaled from TabsIconSize, and TabsContentTopSpacing
 * is read from the shared AppSpacingTokens singleton during class initialization. Every getter
 * returns its matching static field unchanged, so reading a field directly or through INSTANCE
 * gives the same number.
 */
package com.garrorel.pcradio.ui.screens.carmode;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class CarModeTokens {
    /**
     * Shared instance used to reach the getters; the class holds no per-instance state, so the
     * getters do not depend on which instance calls them.
     */
    public static final CarModeTokens INSTANCE = new CarModeTokens();
    /**
     * Dp.constructor_impl returns its float argument unchanged, so each dp field holds the plain
     * number (46 here), and sums of these fields are ordinary float arithmetic.
     */
    public static final float InlineUtilityButtonSize = Dp.constructor_impl(46);
    public static final float InlineUtilityIconSize = Dp.constructor_impl(24);
    public static final float GridIconSize = Dp.constructor_impl(16);
    public static final float InlineUtilityTopPadding = Dp.constructor_impl(6);
    public static final float ContentHorizontalPadding = Dp.constructor_impl(20);
    /**
     * Artwork size and corner radius each come as a min and max pair, 132 to 205 dp and 22 to 34
     * dp; the min is below the max in both pairs, a spread of 73 dp for size and 12 dp for radius.
     */
    public static final float CenterArtworkMinSize = Dp.constructor_impl(132);
    public static final float CenterArtworkMaxSize = Dp.constructor_impl(205);
    public static final float CenterArtworkMinCornerRadius = Dp.constructor_impl(22);
    public static final float CenterArtworkMaxCornerRadius = Dp.constructor_impl(34);
    public static final float CenterArtworkRowSafetyPadding = Dp.constructor_impl(16);
    public static final float ContentVerticalPadding = Dp.constructor_impl(12);
    public static final float StationPanelSpacing = Dp.constructor_impl(18);
    public static final float StationNameTopPadding = Dp.constructor_impl(10);
    /**
     * Phone tiers step down 2 sp at a time, 22, 20 and 18 sp, each with a line height 5 sp above
     * its font size; TextUnitKt.getSp packs the number and the sp unit into one long, so the field
     * is not the plain value 22 and plain arithmetic on it gives a wrong size.
     */
    public static final long StationNamePhoneFontSize = TextUnitKt.getSp(22);
    public static final long StationNamePhoneLineHeight = TextUnitKt.getSp(27);
    public static final long StationNamePhoneLongFontSize = TextUnitKt.getSp(20);
    public static final long StationNamePhoneLongLineHeight = TextUnitKt.getSp(25);
    public static final long StationNamePhoneVeryLongFontSize = TextUnitKt.getSp(18);
    public static final long StationNamePhoneVeryLongLineHeight = TextUnitKt.getSp(23);
    /**
     * Tablet tiers run one step larger than phone tiers, 24/30, 22/27 and 20/25 sp, so the tablet
     * long pair equals the phone default pair and the tablet very long pair equals the phone long
     * pair.
     */
    public static final long StationNameTabletFontSize = TextUnitKt.getSp(24);
    public static final long StationNameTabletLineHeight = TextUnitKt.getSp(30);
    public static final long StationNameTabletLongFontSize = TextUnitKt.getSp(22);
    public static final long StationNameTabletLongLineHeight = TextUnitKt.getSp(27);
    public static final long StationNameTabletVeryLongFontSize = TextUnitKt.getSp(20);
    public static final long StationNameTabletVeryLongLineHeight = TextUnitKt.getSp(25);
    public static final float TrackTitleTopPadding = Dp.constructor_impl(8);
    public static final float ControlsTopPadding = Dp.constructor_impl(18);
    /**
     * The 96 dp primary control holds a 40 dp icon and the 68 dp secondary control a 28 dp icon,
     * leaving 56 dp and 40 dp of room around each icon.
     */
    public static final float PrimaryControlSize = Dp.constructor_impl(96);
    /**
     * Adds primary control, inline utility top padding and inline utility button: 96 + 6 + 46 =
     * 148 dp; static fields initialize in declaration order, so this line has to stay below the
     * three fields it reads, and editing any of them changes this height.
     */
    public static final float PlaybackControlsClusterHeight = Dp.constructor_impl(Dp.constructor_impl(PrimaryControlSize + InlineUtilityTopPadding) + InlineUtilityButtonSize);
    public static final float SecondaryControlSize = Dp.constructor_impl(68);
    public static final float PrimaryControlIconSize = Dp.constructor_impl(40);
    public static final float SecondaryControlIconSize = Dp.constructor_impl(28);
    public static final float VolumeOverlayHorizontalPadding = Dp.constructor_impl(20);
    public static final float VolumeOverlayCornerRadius = Dp.constructor_impl(28);
    /**
     * Zero padding is a real 0 dp value, not an unspecified one.
     */
    public static final float TabsTopPadding = Dp.constructor_impl(0);
    public static final float TabsContainerHorizontalPadding = Dp.constructor_impl(20);
    public static final float TabsTrayHeight = Dp.constructor_impl(48);
    public static final float TabsActionSpacing = Dp.constructor_impl(10);
    public static final float TabsActionHeight = Dp.constructor_impl(48);
    /**
     * The selected shadow at 12 dp sits 3 dp above this normal 9 dp elevation.
     */
    public static final float ButtonShadowElevation = Dp.constructor_impl(9);
    public static final float ButtonSelectedShadowElevation = Dp.constructor_impl(12);
    /**
     * Reading AppSpacingTokens.INSTANCE initializes that class first; the float is copied once
     * here, and CarStationCardTokens.VerticalSpacing copies the same content spacing.
     */
    public static final float TabsContentTopSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
    public static final float TabsPagerHeight = Dp.constructor_impl(112);
    /**
     * TabsChevronSize is derived from this value by division by 0.464583, so 20 dp gives about
     * 43.05 dp, and changing the tab icon size rescales the chevron with it.
     */
    public static final float TabsIconSize = Dp.constructor_impl(20);
    // Derived from TabsIconSize by a fixed ratio
    public static final float TabsChevronSize = Dp.constructor_impl(TabsIconSize / 0.464583F);
    /**
     * A 68 dp logo inside a 74 dp card leaves 6 dp across each axis; the logo matches
     * CarStationCardTokens.LogoSize in value, though the two are separate literals.
     */
    public static final float CarouselCardSize = Dp.constructor_impl(74);
    public static final float CarouselLogoSize = Dp.constructor_impl(68);
    public static final float CarouselLogoCornerRadius = Dp.constructor_impl(18);
    public static final float CarouselSpacing = Dp.constructor_impl(8);
    public static final float CarouselHorizontalPadding = Dp.constructor_impl(20);
    public static final float CarouselBottomPadding = Dp.constructor_impl(4);
    public static final float BottomBannerContentSpacing = Dp.constructor_impl(12);
    public static final float WideLayoutMinWidth = Dp.constructor_impl(800);
    public static final float WideLayoutColumnSpacing = Dp.constructor_impl(32);
    public static final float WideHeaderColumnSpacing = Dp.constructor_impl(20);
    public static final float CarouselSeeAllIconSize = Dp.constructor_impl(40);

    public final float getBottomBannerContentSpacing_D9Ej5fM() {
        return BottomBannerContentSpacing;
    }

    public final float getButtonSelectedShadowElevation_D9Ej5fM() {
        return ButtonSelectedShadowElevation;
    }

    public final float getButtonShadowElevation_D9Ej5fM() {
        return ButtonShadowElevation;
    }

    public final float getCarouselBottomPadding_D9Ej5fM() {
        return CarouselBottomPadding;
    }

    public final float getCarouselCardSize_D9Ej5fM() {
        return CarouselCardSize;
    }

    public final float getCarouselHorizontalPadding_D9Ej5fM() {
        return CarouselHorizontalPadding;
    }

    public final float getCarouselLogoCornerRadius_D9Ej5fM() {
        return CarouselLogoCornerRadius;
    }

    public final float getCarouselLogoSize_D9Ej5fM() {
        return CarouselLogoSize;
    }

    public final float getCarouselSeeAllIconSize_D9Ej5fM() {
        return CarouselSeeAllIconSize;
    }

    public final float getCarouselSpacing_D9Ej5fM() {
        return CarouselSpacing;
    }

    public final float getCenterArtworkMaxCornerRadius_D9Ej5fM() {
        return CenterArtworkMaxCornerRadius;
    }

    public final float getCenterArtworkMaxSize_D9Ej5fM() {
        return CenterArtworkMaxSize;
    }

    public final float getCenterArtworkMinCornerRadius_D9Ej5fM() {
        return CenterArtworkMinCornerRadius;
    }

    public final float getCenterArtworkMinSize_D9Ej5fM() {
        return CenterArtworkMinSize;
    }

    public final float getCenterArtworkRowSafetyPadding_D9Ej5fM() {
        return CenterArtworkRowSafetyPadding;
    }

    public final float getContentHorizontalPadding_D9Ej5fM() {
        return ContentHorizontalPadding;
    }

    public final float getContentVerticalPadding_D9Ej5fM() {
        return ContentVerticalPadding;
    }

    public final float getControlsTopPadding_D9Ej5fM() {
        return ControlsTopPadding;
    }

    public final float getGridIconSize_D9Ej5fM() {
        return GridIconSize;
    }

    public final float getInlineUtilityButtonSize_D9Ej5fM() {
        return InlineUtilityButtonSize;
    }

    public final float getInlineUtilityIconSize_D9Ej5fM() {
        return InlineUtilityIconSize;
    }

    public final float getInlineUtilityTopPadding_D9Ej5fM() {
        return InlineUtilityTopPadding;
    }

    /**
     * Returns the 148 dp sum computed at class initialization; the parts are not added again on
     * each call.
     */
    public final float getPlaybackControlsClusterHeight_D9Ej5fM() {
        return PlaybackControlsClusterHeight;
    }

    public final float getPrimaryControlIconSize_D9Ej5fM() {
        return PrimaryControlIconSize;
    }

    public final float getPrimaryControlSize_D9Ej5fM() {
        return PrimaryControlSize;
    }

    public final float getSecondaryControlIconSize_D9Ej5fM() {
        return SecondaryControlIconSize;
    }

    public final float getSecondaryControlSize_D9Ej5fM() {
        return SecondaryControlSize;
    }

    /**
     * Getters from here through the tablet line heights return packed sp longs rather than dp
     * floats, so callers have to treat the result as a TextUnit value.
     */
    public final long getStationNamePhoneFontSize_XSAIIZE() {
        return StationNamePhoneFontSize;
    }

    public final long getStationNamePhoneLineHeight_XSAIIZE() {
        return StationNamePhoneLineHeight;
    }

    public final long getStationNamePhoneLongFontSize_XSAIIZE() {
        return StationNamePhoneLongFontSize;
    }

    public final long getStationNamePhoneLongLineHeight_XSAIIZE() {
        return StationNamePhoneLongLineHeight;
    }

    public final long getStationNamePhoneVeryLongFontSize_XSAIIZE() {
        return StationNamePhoneVeryLongFontSize;
    }

    public final long getStationNamePhoneVeryLongLineHeight_XSAIIZE() {
        return StationNamePhoneVeryLongLineHeight;
    }

    public final long getStationNameTabletFontSize_XSAIIZE() {
        return StationNameTabletFontSize;
    }

    public final long getStationNameTabletLineHeight_XSAIIZE() {
        return StationNameTabletLineHeight;
    }

    public final long getStationNameTabletLongFontSize_XSAIIZE() {
        return StationNameTabletLongFontSize;
    }

    public final long getStationNameTabletLongLineHeight_XSAIIZE() {
        return StationNameTabletLongLineHeight;
    }

    public final long getStationNameTabletVeryLongFontSize_XSAIIZE() {
        return StationNameTabletVeryLongFontSize;
    }

    public final long getStationNameTabletVeryLongLineHeight_XSAIIZE() {
        return StationNameTabletVeryLongLineHeight;
    }

    public final float getStationNameTopPadding_D9Ej5fM() {
        return StationNameTopPadding;
    }

    public final float getStationPanelSpacing_D9Ej5fM() {
        return StationPanelSpacing;
    }

    public final float getTabsActionHeight_D9Ej5fM() {
        return TabsActionHeight;
    }

    public final float getTabsActionSpacing_D9Ej5fM() {
        return TabsActionSpacing;
    }

    /**
     * Returns the chevron size computed once from TabsIconSize, about 43.05 dp.
     */
    public final float getTabsChevronSize_D9Ej5fM() {
        return TabsChevronSize;
    }

    public final float getTabsContainerHorizontalPadding_D9Ej5fM() {
        return TabsContainerHorizontalPadding;
    }

    /**
     * Returns the float copied from AppSpacingTokens at initialization, not a fresh read of that
     * singleton.
     */
    public final float getTabsContentTopSpacing_D9Ej5fM() {
        return TabsContentTopSpacing;
    }

    public final float getTabsIconSize_D9Ej5fM() {
        return TabsIconSize;
    }

    public final float getTabsPagerHeight_D9Ej5fM() {
        return TabsPagerHeight;
    }

    public final float getTabsTopPadding_D9Ej5fM() {
        return TabsTopPadding;
    }

    public final float getTabsTrayHeight_D9Ej5fM() {
        return TabsTrayHeight;
    }

    public final float getTrackTitleTopPadding_D9Ej5fM() {
        return TrackTitleTopPadding;
    }

    public final float getVolumeOverlayCornerRadius_D9Ej5fM() {
        return VolumeOverlayCornerRadius;
    }

    public final float getVolumeOverlayHorizontalPadding_D9Ej5fM() {
        return VolumeOverlayHorizontalPadding;
    }

    public final float getWideHeaderColumnSpacing_D9Ej5fM() {
        return WideHeaderColumnSpacing;
    }

    public final float getWideLayoutColumnSpacing_D9Ej5fM() {
        return WideLayoutColumnSpacing;
    }

    /**
     * Returns 800 dp, the largest dimension defined in this class.
     */
    public final float getWideLayoutMinWidth_D9Ej5fM() {
        return WideLayoutMinWidth;
    }
}
