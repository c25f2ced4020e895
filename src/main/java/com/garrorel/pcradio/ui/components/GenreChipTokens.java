/*
 * Sizing and text tokens for genre chips in three variants, each with its own padding and minimum
 * height. Default uses 13 by 7 dp padding and a 34 dp height, compact 11 by 5 and 32, and subgenre
 * 10 by 4 and 30. Shared values cover the artwork padding, content spacing, a pill corner radius,
 * a 2 dp focus border and sp text sizes. Spacing and radius come from the theme's AppSpacingTokens
 * and AppCornerRadiusTokens at class initialization; the rest are literals.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;
import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class GenreChipTokens {
    public static final GenreChipTokens INSTANCE = new GenreChipTokens();
    /**
     * Has no initializer because it needs four spacing values; it is set in the static block at
     * the end of the class.
     */
    public static final PaddingValues ArtworkContentPadding;
    /**
     * The two arguments are horizontal then vertical: 11 dp on the left and right, 5 dp on the top
     * and bottom.
     */
    public static final PaddingValues CompactContentPadding = PaddingKt.PaddingValues_YgX7TsA(Dp.constructor_impl(11), Dp.constructor_impl(5));
    public static final float CompactMinHeight = Dp.constructor_impl(32);
    public static final PaddingValues ContentPadding = PaddingKt.PaddingValues_YgX7TsA(Dp.constructor_impl(13), Dp.constructor_impl(7));
    public static final float ContentSpacing = AppSpacingTokens.INSTANCE.getContent_D9Ej5fM();
    /**
     * Taken from the theme's pill radius rather than a literal, so chips follow that token.
     */
    public static final float CornerRadius = AppCornerRadiusTokens.INSTANCE.getPill_D9Ej5fM();
    public static final float FocusBorderWidth = Dp.constructor_impl(2);
    public static final float MinHeight = Dp.constructor_impl(34);
    public static final PaddingValues SubgenreContentPadding = PaddingKt.PaddingValues_YgX7TsA(Dp.constructor_impl(10), Dp.constructor_impl(4));
    public static final float SubgenreMinHeight = Dp.constructor_impl(30);
    /**
     * Sp values are stored as packed TextUnit longs. Subgenre text is 14 sp on 17 sp lines, one sp
     * below the default 15 on 18.
     */
    public static final long SubgenreTextFontSize = TextUnitKt.getSp(14);
    public static final long SubgenreTextLineHeight = TextUnitKt.getSp(17);
    public static final long TextFontSize = TextUnitKt.getSp(15);
    public static final long TextLineHeight = TextUnitKt.getSp(18);

    public final float getCornerRadius_D9Ej5fM() {
        return CornerRadius;
    }

    public final float getMinHeight_D9Ej5fM() {
        return MinHeight;
    }

    public final float getCompactMinHeight_D9Ej5fM() {
        return CompactMinHeight;
    }

    public final float getSubgenreMinHeight_D9Ej5fM() {
        return SubgenreMinHeight;
    }

    public final PaddingValues getContentPadding() {
        return ContentPadding;
    }

    public final PaddingValues getCompactContentPadding() {
        return CompactContentPadding;
    }

    public final PaddingValues getArtworkContentPadding() {
        return ArtworkContentPadding;
    }

    public final PaddingValues getSubgenreContentPadding() {
        return SubgenreContentPadding;
    }

    public final float getContentSpacing_D9Ej5fM() {
        return ContentSpacing;
    }

    public final long getTextFontSize_XSAIIZE() {
        return TextFontSize;
    }

    public final long getTextLineHeight_XSAIIZE() {
        return TextLineHeight;
    }

    public final long getSubgenreTextFontSize_XSAIIZE() {
        return SubgenreTextFontSize;
    }

    public final long getSubgenreTextLineHeight_XSAIIZE() {
        return SubgenreTextLineHeight;
    }

    public final float getFocusBorderWidth_D9Ej5fM() {
        return FocusBorderWidth;
    }

    static {
        AppSpacingTokens tokens = AppSpacingTokens.INSTANCE;
        // The four arguments are start, top, end and bottom. Content spacing goes on the start,
        // top and bottom, and section spacing on the end.
        ArtworkContentPadding = PaddingKt.PaddingValues_a9UjIt4(tokens.getContent_D9Ej5fM(), tokens.getContent_D9Ej5fM(), tokens.getSection_D9Ej5fM(), tokens.getContent_D9Ej5fM());
    }
}
