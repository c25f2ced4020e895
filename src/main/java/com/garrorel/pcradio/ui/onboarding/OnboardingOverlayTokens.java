/*
 * Fixed dp sizes for the onboarding overlay, grouped into the highlight frame, the sticker card
 * with its action row and skip link, the arrow, and the links row. Every size is a public static
 * final float built with Dp.constructor_impl, so it is set once when the class initializes and
 * never changes afterwards. Callers can read the static fields directly or go through the INSTANCE
 * singleton, whose getters each return the like-named field unchanged.
 */
package com.garrorel.pcradio.ui.onboarding;

import androidx.compose.ui.unit.Dp;

/**
 * Компактные размеры overlay-онбординга.
 */
public final class OnboardingOverlayTokens {

    /**
     * Singleton for getter-style access; its constructor touches no fields, so creating it before
     * the sizes below are assigned does not affect their values.
     */
    public static final OnboardingOverlayTokens INSTANCE = new OnboardingOverlayTokens();

    public static final float HighlightPadding = Dp.constructor_impl(4);
    public static final float HighlightCornerRadius = Dp.constructor_impl(16);
    /**
     * 1.25 is a double literal narrowed to float; it is exactly representable, so the stroke width
     * is not rounded.
     */
    public static final float HighlightStrokeWidth = Dp.constructor_impl((float) 1.25);

    public static final float StickerMargin = Dp.constructor_impl(10);
    public static final float StickerHorizontalPadding = Dp.constructor_impl(14);
    public static final float StickerVerticalPadding = Dp.constructor_impl(10);
    public static final float StickerElevation = Dp.constructor_impl(3);
    /**
     * Upper bound of 300 dp for the sticker; if the 14 dp horizontal padding sits inside that
     * width on both sides, 272 dp remain for its content.
     */
    public static final float StickerMaxWidth = Dp.constructor_impl(300);
    public static final float StickerActionSpacing = Dp.constructor_impl(12);
    public static final float StickerActionTopPadding = Dp.constructor_impl(4);
    public static final float SkipLinkHorizontalPadding = Dp.constructor_impl(10);
    public static final float SkipLinkVerticalPadding = Dp.constructor_impl(8);

    public static final float ArrowHeadLength = Dp.constructor_impl(12);
    /**
     * 24 dp, exactly twice the 12 dp ArrowHeadLength.
     */
    public static final float ArrowMinLength = Dp.constructor_impl(24);
    public static final float ArrowStrokeWidth = Dp.constructor_impl((float) 2.5);
    public static final float ArrowOverlap = Dp.constructor_impl(10);

    public static final float LinksHorizontalPadding = Dp.constructor_impl(12);
    public static final float LinksVerticalPadding = Dp.constructor_impl(6);
    public static final float LinkMinHeight = Dp.constructor_impl(42);

    /**
     * The getters from here on add no logic, so changing a size means editing its static field and
     * the getter follows.
     */
    public float getArrowHeadLength_D9Ej5fM() {
        return ArrowHeadLength;
    }

    public float getArrowMinLength_D9Ej5fM() {
        return ArrowMinLength;
    }

    public float getArrowOverlap_D9Ej5fM() {
        return ArrowOverlap;
    }

    public float getArrowStrokeWidth_D9Ej5fM() {
        return ArrowStrokeWidth;
    }

    public float getHighlightCornerRadius_D9Ej5fM() {
        return HighlightCornerRadius;
    }

    public float getHighlightPadding_D9Ej5fM() {
        return HighlightPadding;
    }

    public float getHighlightStrokeWidth_D9Ej5fM() {
        return HighlightStrokeWidth;
    }

    public float getLinkMinHeight_D9Ej5fM() {
        return LinkMinHeight;
    }

    public float getLinksHorizontalPadding_D9Ej5fM() {
        return LinksHorizontalPadding;
    }

    public float getLinksVerticalPadding_D9Ej5fM() {
        return LinksVerticalPadding;
    }

    public float getSkipLinkHorizontalPadding_D9Ej5fM() {
        return SkipLinkHorizontalPadding;
    }

    public float getSkipLinkVerticalPadding_D9Ej5fM() {
        return SkipLinkVerticalPadding;
    }

    public float getStickerActionSpacing_D9Ej5fM() {
        return StickerActionSpacing;
    }

    public float getStickerActionTopPadding_D9Ej5fM() {
        return StickerActionTopPadding;
    }

    public float getStickerElevation_D9Ej5fM() {
        return StickerElevation;
    }

    public float getStickerHorizontalPadding_D9Ej5fM() {
        return StickerHorizontalPadding;
    }

    public float getStickerMargin_D9Ej5fM() {
        return StickerMargin;
    }

    public float getStickerMaxWidth_D9Ej5fM() {
        return StickerMaxWidth;
    }

    public float getStickerVerticalPadding_D9Ej5fM() {
        return StickerVerticalPadding;
    }
}
