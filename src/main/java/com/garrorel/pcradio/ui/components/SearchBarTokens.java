/*
 * Dimension, elevation, alpha and shape constants for a search bar. Outer padding, filter spacing,
 * border width and corner radius come from the shared theme tokens and are read once when this
 * class initializes. The rest are fixed numbers, and the getters return the same static values
 * through INSTANCE.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import com.garrorel.pcradio.ui.theme.AppCardBorderTokens;
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;
import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class SearchBarTokens {
    public static final SearchBarTokens INSTANCE = new SearchBarTokens();
    public static final float OuterHorizontalPadding = AppSpacingTokens.INSTANCE.getScreenHorizontalPadding_D9Ej5fM();
    /**
     * The (float) casts only turn the int literals into floats; the values themselves are
     * unchanged.
     */
    public static final float OuterTopPadding = Dp.constructor_impl((float) 2);
    public static final float HomeExtraTopPadding = Dp.constructor_impl((float) 2);
    public static final float FilterSectionSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
    public static final float ContainerHorizontalPadding = Dp.constructor_impl((float) 16);
    public static final float ContainerActionsEndPadding = Dp.constructor_impl((float) 6);
    public static final float MinHeight = Dp.constructor_impl((float) 48);
    public static final float IconSize = Dp.constructor_impl((float) 20);
    public static final float IconSpacing = Dp.constructor_impl((float) 8);
    public static final float TextFieldVerticalPadding = Dp.constructor_impl((float) 8);
    /**
     * A zero sp letter spacing stored in its packed long form, which is why its getter returns a
     * long.
     */
    public static final long TextLetterSpacing = TextUnitKt.getSp(0);
    /**
     * Both container elevations are zero. The only non-zero elevation here is the 4 dp focused
     * glow.
     */
    public static final float ContainerElevation = Dp.constructor_impl((float) 0);
    public static final float ContainerShadowElevation = Dp.constructor_impl((float) 0);
    public static final float FocusedGlowElevation = Dp.constructor_impl((float) 4);
    /**
     * Two alpha strengths for the focused glow, 0.12 for light and 0.28 for dark. The caller picks
     * one; these constants do not read the theme.
     */
    public static final float FocusedGlowAlphaLight = 0.12f;
    public static final float FocusedGlowAlphaDark = 0.28f;
    public static final float BorderWidth = AppCardBorderTokens.INSTANCE.getWidth_D9Ej5fM();
    public static final float SortActionBoxSize = Dp.constructor_impl((float) 40);
    /**
     * Shape below is built from this value, and static fields initialize top to bottom, so
     * CornerRadius must stay above Shape.
     */
    public static final float CornerRadius = AppCornerRadiusTokens.INSTANCE.getPill_D9Ej5fM();
    /**
     * A single shape instance, shared by every caller of getShape.
     */
    public static final RoundedCornerShape Shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(CornerRadius);

    /**
     * OuterTopPadding, HomeExtraTopPadding and CornerRadius have no getter here and are read as
     * static fields.
     */
    public final float getOuterHorizontalPadding_D9Ej5fM() {
        return OuterHorizontalPadding;
       }

    public final float getFilterSectionSpacing_D9Ej5fM() {
        return FilterSectionSpacing;
       }

    public final float getContainerHorizontalPadding_D9Ej5fM() {
        return ContainerHorizontalPadding;
       }

    public final float getContainerActionsEndPadding_D9Ej5fM() {
        return ContainerActionsEndPadding;
       }

    public final float getMinHeight_D9Ej5fM() {
        return MinHeight;
       }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
       }

    public final float getIconSpacing_D9Ej5fM() {
        return IconSpacing;
       }

    public final float getTextFieldVerticalPadding_D9Ej5fM() {
        return TextFieldVerticalPadding;
       }

    public final long getTextLetterSpacing_XSAIIZE() {
        return TextLetterSpacing;
       }

    public final float getContainerElevation_D9Ej5fM() {
        return ContainerElevation;
       }

    public final float getContainerShadowElevation_D9Ej5fM() {
        return ContainerShadowElevation;
       }

    public final float getFocusedGlowElevation_D9Ej5fM() {
        return FocusedGlowElevation;
       }

    public final float getFocusedGlowAlphaLight() {
        return FocusedGlowAlphaLight;
       }

    public final float getFocusedGlowAlphaDark() {
        return FocusedGlowAlphaDark;
       }

    public final float getBorderWidth_D9Ej5fM() {
        return BorderWidth;
       }

    public final float getSortActionBoxSize_D9Ej5fM() {
        return SortActionBoxSize;
       }

    public final RoundedCornerShape getShape() {
        return Shape;
       }
}
