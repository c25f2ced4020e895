/*
 * Style values for a single action row in a bottom sheet. Almost every dimension is copied
 * directly from BottomSheetListTokens, and the text size, line height and weight come from
 * BottomSheetMenuTextTokens, so action rows match the generic sheet list and the menu text. Only
 * the shape is built here. Values are copied once when the class initializes.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.text.font.FontWeight;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;

public final class BottomSheetActionItemTokens {

    /**
     * INSTANCE is created before the fields below are assigned, but the getters read the static
     * fields at call time, so callers see the final values once initialization has finished.
     */
    public static final BottomSheetActionItemTokens INSTANCE = new BottomSheetActionItemTokens();

    /**
     * From BottomSheetListTokens these resolve to 50 dp one-line and 62 dp two-line minimum
     * heights, 7 dp vertical padding, a 20 dp icon with a 14 dp gap, a 12 dp trailing gap and 0 dp
     * between items.
     */
    public static final float OneLineMinHeight = BottomSheetListTokens.INSTANCE.getOneLineMinHeight_D9Ej5fM();
    public static final float TwoLineMinHeight = BottomSheetListTokens.INSTANCE.getTwoLineMinHeight_D9Ej5fM();
    public static final float ContentHorizontalPadding = BottomSheetListTokens.INSTANCE.getItemHorizontalPadding_D9Ej5fM();
    public static final float ContentVerticalPadding = BottomSheetListTokens.INSTANCE.getItemVerticalPadding_D9Ej5fM();
    public static final float IconSize = BottomSheetListTokens.INSTANCE.getLeadingIconSize_D9Ej5fM();
    public static final float IconTextSpacing = BottomSheetListTokens.INSTANCE.getLeadingContentSpacing_D9Ej5fM();
    public static final float TrailingContentSpacing = BottomSheetListTokens.INSTANCE.getTrailingContentSpacing_D9Ej5fM();
    public static final float SupportingTextSpacing = BottomSheetListTokens.INSTANCE.getSupportingTextSpacing_D9Ej5fM();
    public static final float ItemSpacing = BottomSheetListTokens.INSTANCE.getItemSpacing_D9Ej5fM();

    /**
     * One RoundedCornerShape is built from the compact theme radius, and getShape returns that
     * same object on every call.
     */
    public static final RoundedCornerShape Shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(AppCornerRadiusTokens.INSTANCE.getCompact_D9Ej5fM());
    /**
     * Text resolves to 14 sp size and 20 sp line height, stored as packed sp values, with medium
     * weight.
     */
    public static final long TextSize = BottomSheetMenuTextTokens.INSTANCE.getTextSize_XSAIIZE();
    public static final long TextLineHeight = BottomSheetMenuTextTokens.INSTANCE.getLineHeight_XSAIIZE();
    public static final FontWeight TextWeight = BottomSheetMenuTextTokens.INSTANCE.getTextWeight();

    public final float getContentHorizontalPadding_D9Ej5fM() {
        return ContentHorizontalPadding;
    }

    public final float getContentVerticalPadding_D9Ej5fM() {
        return ContentVerticalPadding;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getIconTextSpacing_D9Ej5fM() {
        return IconTextSpacing;
    }

    public final float getItemSpacing_D9Ej5fM() {
        return ItemSpacing;
    }

    public final float getOneLineMinHeight_D9Ej5fM() {
        return OneLineMinHeight;
    }

    public final RoundedCornerShape getShape() {
        return Shape;
    }

    public final float getSupportingTextSpacing_D9Ej5fM() {
        return SupportingTextSpacing;
    }

    public final long getTextLineHeight_XSAIIZE() {
        return TextLineHeight;
    }

    public final long getTextSize_XSAIIZE() {
        return TextSize;
    }

    public final FontWeight getTextWeight() {
        return TextWeight;
    }

    public final float getTrailingContentSpacing_D9Ej5fM() {
        return TrailingContentSpacing;
    }

    public final float getTwoLineMinHeight_D9Ej5fM() {
        return TwoLineMinHeight;
    }
}
