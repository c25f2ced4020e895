/*
 * Collects spacing, corner, size and text tokens for a station information sheet. Several values
 * are reused from BottomSheetSpacingTokens, BottomSheetMenuTextTokens, AppCornerRadiusTokens and
 * AppSpacingTokens. Loading this class therefore reads those objects, and any change to them
 * carries through here. The remaining values are fixed dp, and every field has a matching getter
 * on INSTANCE.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;
import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class StationInfoSheetTokens {
    public static final StationInfoSheetTokens INSTANCE = new StationInfoSheetTokens();
    /**
     * The vertical content padding follows the shared bottom-sheet outer vertical padding.
     */
    public static final float ContentPaddingVertical = BottomSheetSpacingTokens.INSTANCE.getOuterVerticalPadding_D9Ej5fM();
    public static final float HeaderSpacing = Dp.constructor_impl((float) 12);
    /**
     * The header card and the fields share the compact corner radius, while the header logo uses a
     * fixed 12 dp.
     */
    public static final float HeaderCardCornerRadius = AppCornerRadiusTokens.INSTANCE.getCompact_D9Ej5fM();
    public static final float HeaderVerticalPadding = Dp.constructor_impl((float) 12);
    public static final float HeaderLogoSize = Dp.constructor_impl((float) 60);
    public static final float HeaderLogoCornerRadius = Dp.constructor_impl((float) 12);
    /**
     * Sections and fields are spaced by the same section value, while labels use the detail
     * spacing instead.
     */
    public static final float SectionSpacing = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();
    public static final float FieldSpacing = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();
    public static final float LabelSpacing = AppSpacingTokens.INSTANCE.getDetail_D9Ej5fM();
    /**
     * LoadingSpacing is a fixed 10 dp and is not taken from the shared spacing tokens.
     */
    public static final float LoadingSpacing = Dp.constructor_impl((float) 10);
    public static final float FieldCornerRadius = AppCornerRadiusTokens.INSTANCE.getCompact_D9Ej5fM();
    /**
     * Labels and values take the same text size and line height from BottomSheetMenuTextTokens;
     * these are sp values packed into longs.
     */
    public static final long FieldLabelTextSize = BottomSheetMenuTextTokens.INSTANCE.getTextSize_XSAIIZE();
    public static final long FieldLabelLineHeight = BottomSheetMenuTextTokens.INSTANCE.getLineHeight_XSAIIZE();
    public static final long FieldValueTextSize = BottomSheetMenuTextTokens.INSTANCE.getTextSize_XSAIIZE();
    public static final long FieldValueLineHeight = BottomSheetMenuTextTokens.INSTANCE.getLineHeight_XSAIIZE();

    /**
     * Each getter returns its static field unchanged.
     */
    public final float getContentPaddingVertical_D9Ej5fM() {
        return ContentPaddingVertical;
    }

    public final float getHeaderSpacing_D9Ej5fM() {
        return HeaderSpacing;
    }

    public final float getHeaderCardCornerRadius_D9Ej5fM() {
        return HeaderCardCornerRadius;
    }

    public final float getHeaderVerticalPadding_D9Ej5fM() {
        return HeaderVerticalPadding;
    }

    public final float getHeaderLogoSize_D9Ej5fM() {
        return HeaderLogoSize;
    }

    public final float getHeaderLogoCornerRadius_D9Ej5fM() {
        return HeaderLogoCornerRadius;
    }

    public final float getSectionSpacing_D9Ej5fM() {
        return SectionSpacing;
    }

    public final float getFieldSpacing_D9Ej5fM() {
        return FieldSpacing;
    }

    public final float getLabelSpacing_D9Ej5fM() {
        return LabelSpacing;
    }

    public final float getLoadingSpacing_D9Ej5fM() {
        return LoadingSpacing;
    }

    public final float getFieldCornerRadius_D9Ej5fM() {
        return FieldCornerRadius;
    }

    public final long getFieldLabelTextSize_XSAIIZE() {
        return FieldLabelTextSize;
    }

    public final long getFieldLabelLineHeight_XSAIIZE() {
        return FieldLabelLineHeight;
    }

    public final long getFieldValueTextSize_XSAIIZE() {
        return FieldValueTextSize;
    }

    public final long getFieldValueLineHeight_XSAIIZE() {
        return FieldValueLineHeight;
    }

}
