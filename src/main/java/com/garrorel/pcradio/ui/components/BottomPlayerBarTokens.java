/*
 * Dimension and text-size constants for the bottom player bar in its regular and micro forms. They
 * cover heights, gaps above the bottom bar, margins, corner radii, inner padding, and sizes for
 * the logo, favorite button, play/pause control, motion indicator and spectrum. The corner radii
 * come from AppCornerRadiusTokens. Several values are built from fields declared earlier, so
 * declaration order matters. Every value is a static field, and most also have an INSTANCE getter.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class BottomPlayerBarTokens {
    public static final BottomPlayerBarTokens INSTANCE = new BottomPlayerBarTokens();
    public static final float Height = Dp.constructor_impl(50);
    /**
     * Same 50 dp as Height, but a separate field, so changing one does not change the other.
     */
    public static final float HeightWithoutBottomBar = Dp.constructor_impl(50);
    public static final float MicroHeight = Dp.constructor_impl(42);
    public static final float FloatingGapAboveBottomBar = Dp.constructor_impl(4);
    /**
     * The micro form sits higher above the bottom bar: 18 dp, against 4 dp for the regular bar.
     */
    public static final float FloatingGapAboveBottomBarMicro = Dp.constructor_impl(18);
    public static final float HorizontalMargin = Dp.constructor_impl(6);
    public static final float MicroHorizontalMargin = Dp.constructor_impl(8);
    /**
     * The five corner radii are copied from AppCornerRadiusTokens at class initialization. The
     * regular bar pairs a compact left radius with a pill right radius. The micro form and the
     * wide landscape layout both use the card radius on the right.
     */
    public static final float ContainerLeftCornerRadius = AppCornerRadiusTokens.INSTANCE.getCompact_D9Ej5fM();
    public static final float ContainerRightCornerRadius = AppCornerRadiusTokens.INSTANCE.getPill_D9Ej5fM();
    public static final float WideLandscapeRightCornerRadius = AppCornerRadiusTokens.INSTANCE.getCard_D9Ej5fM();
    public static final float MicroLeftCornerRadius = AppCornerRadiusTokens.INSTANCE.getCompact_D9Ej5fM();
    public static final float MicroRightCornerRadius = AppCornerRadiusTokens.INSTANCE.getCard_D9Ej5fM();
    public static final float ContainerInnerStartPadding = Dp.constructor_impl(6);
    public static final float ContainerInnerEndPadding = Dp.constructor_impl(8);
    public static final float ContainerInnerVerticalPadding = Dp.constructor_impl(4);
    /**
     * The logo is 36 dp with 7 dp corners in the regular bar and 30 dp in the micro form. When
     * there is no logo, the text starts 14 dp in.
     */
    public static final float StationLogoSize = Dp.constructor_impl(36);
    public static final float StationLogoCornerRadius = Dp.constructor_impl(7);
    public static final float MicroLogoSize = Dp.constructor_impl(30);
    public static final float TextStartPaddingWithoutLogo = Dp.constructor_impl(14);
    public static final float FavoriteButtonSize = Dp.constructor_impl(32);
    public static final float FavoriteIconSize = Dp.constructor_impl(19);
    public static final float PlayButtonTouchTargetSize = Dp.constructor_impl(40);
    /**
     * The 34 dp play button sits within a 40 dp touch target. The micro button is larger, at 36
     * dp, but its icon is smaller, at 18 dp instead of 21.
     */
    public static final float PlayButtonSize = Dp.constructor_impl(34);
    public static final float MicroPlayButtonSize = Dp.constructor_impl(36);
    public static final float PlayPauseIconSize = Dp.constructor_impl(21);
    public static final float MicroPlayPauseIconSize = Dp.constructor_impl(18);
    /**
     * Reuses FloatingGapAboveBottomBar, so the loading gap is 4 dp and changes if that field
     * changes. Wrapping an existing dp float again leaves its value unchanged.
     */
    public static final float PlayPauseLoadingGap = Dp.constructor_impl(FloatingGapAboveBottomBar);
    /**
     * The icon size plus the gap on each side: 21 + 4 + 4 = 29 dp. Both inputs are declared above.
     * Java rejects a forward reference by simple name in a static initializer, so moving them
     * below this line will not compile.
     */
    public static final float PlayPauseLoadingSize = Dp.constructor_impl(Dp.constructor_impl(PlayPauseIconSize + PlayPauseLoadingGap) + PlayPauseLoadingGap);
    public static final float MotionIndicatorWidth = Dp.constructor_impl(28);
    public static final float MotionIndicatorHeight = Dp.constructor_impl(3);
    /**
     * Borrows TextStartPaddingWithoutLogo, giving 14 dp, so the spectrum height changes whenever
     * that padding does.
     */
    public static final float SpectrumHeight = Dp.constructor_impl(TextStartPaddingWithoutLogo);
    public static final float TrackSpacing = Dp.constructor_impl(1);
    /**
     * Equals MicroHorizontalMargin, which is 8 dp.
     */
    public static final float ContentGap = Dp.constructor_impl(MicroHorizontalMargin);
    public static final float MicroVisualizerHeight = Dp.constructor_impl(12);
    /**
     * Both title-bitrate spacings reuse FloatingGapAboveBottomBar, 4 dp each, so changing that gap
     * changes them too.
     */
    public static final float TitleBitrateSpacing = Dp.constructor_impl(FloatingGapAboveBottomBar);
    public static final float TitleBitrateDividerSpacing = Dp.constructor_impl(FloatingGapAboveBottomBar);
    /**
     * A TextUnit packed into a long that holds 10.5 sp. Unlike the dp values here, it scales with
     * the user's font size setting.
     */
    public static final long TitleBitrateTextSize = TextUnitKt.getSp(10.5d);

    public final float getHeight_D9Ej5fM() {
        return Height;
    }

    public final float getMicroHeight_D9Ej5fM() {
        return MicroHeight;
    }

    public final float getFloatingGapAboveBottomBar_D9Ej5fM() {
        return FloatingGapAboveBottomBar;
    }

    public final float getFloatingGapAboveBottomBarMicro_D9Ej5fM() {
        return FloatingGapAboveBottomBarMicro;
    }

    public final float getHorizontalMargin_D9Ej5fM() {
        return HorizontalMargin;
    }

    public final float getMicroHorizontalMargin_D9Ej5fM() {
        return MicroHorizontalMargin;
    }

    public final float getContainerLeftCornerRadius_D9Ej5fM() {
        return ContainerLeftCornerRadius;
    }

    public final float getContainerRightCornerRadius_D9Ej5fM() {
        return ContainerRightCornerRadius;
    }

    public final float getMicroLeftCornerRadius_D9Ej5fM() {
        return MicroLeftCornerRadius;
    }

    public final float getMicroRightCornerRadius_D9Ej5fM() {
        return MicroRightCornerRadius;
    }

    public final float getContainerInnerStartPadding_D9Ej5fM() {
        return ContainerInnerStartPadding;
    }

    public final float getContainerInnerEndPadding_D9Ej5fM() {
        return ContainerInnerEndPadding;
    }

    public final float getContainerInnerVerticalPadding_D9Ej5fM() {
        return ContainerInnerVerticalPadding;
    }

    public final float getStationLogoSize_D9Ej5fM() {
        return StationLogoSize;
    }

    public final float getMicroLogoSize_D9Ej5fM() {
        return MicroLogoSize;
    }

    public final float getTextStartPaddingWithoutLogo_D9Ej5fM() {
        return TextStartPaddingWithoutLogo;
    }

    public final float getFavoriteButtonSize_D9Ej5fM() {
        return FavoriteButtonSize;
    }

    public final float getFavoriteIconSize_D9Ej5fM() {
        return FavoriteIconSize;
    }

    public final float getPlayButtonTouchTargetSize_D9Ej5fM() {
        return PlayButtonTouchTargetSize;
    }

    public final float getPlayButtonSize_D9Ej5fM() {
        return PlayButtonSize;
    }

    public final float getMicroPlayButtonSize_D9Ej5fM() {
        return MicroPlayButtonSize;
    }

    public final float getPlayPauseIconSize_D9Ej5fM() {
        return PlayPauseIconSize;
    }

    public final float getMicroPlayPauseIconSize_D9Ej5fM() {
        return MicroPlayPauseIconSize;
    }

    public final float getPlayPauseLoadingSize_D9Ej5fM() {
        return PlayPauseLoadingSize;
    }

    public final float getMotionIndicatorWidth_D9Ej5fM() {
        return MotionIndicatorWidth;
    }

    public final float getMotionIndicatorHeight_D9Ej5fM() {
        return MotionIndicatorHeight;
    }

    public final float getSpectrumHeight_D9Ej5fM() {
        return SpectrumHeight;
    }

    public final float getTrackSpacing_D9Ej5fM() {
        return TrackSpacing;
    }

    public final float getContentGap_D9Ej5fM() {
        return ContentGap;
    }

    public final float getMicroVisualizerHeight_D9Ej5fM() {
        return MicroVisualizerHeight;
    }

    public final float getTitleBitrateSpacing_D9Ej5fM() {
        return TitleBitrateSpacing;
    }

    public final float getTitleBitrateDividerSpacing_D9Ej5fM() {
        return TitleBitrateDividerSpacing;
    }

    public final long getTitleBitrateTextSize_XSAIIZE() {
        return TitleBitrateTextSize;
    }

    public final float getWideLandscapeRightCornerRadius_D9Ej5fM() {
        return WideLandscapeRightCornerRadius;
    }
}
