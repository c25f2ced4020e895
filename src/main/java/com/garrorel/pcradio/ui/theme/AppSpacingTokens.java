/*
 * Builds the spacing scale in the static block by halving: Section 16dp gives Content 8dp, Element
 * 4dp and Detail 2dp. Tab content spacing and screen top padding reuse Element. Screen horizontal
 * padding is its own 16dp literal, and tabs top padding is 0dp.
 */
package com.garrorel.pcradio.ui.theme;

import androidx.compose.ui.unit.Dp;

/**
 * Spacing tokens for Android UI.
 * Each step halves the previous one, starting from a 16dp section.
 */
public final class AppSpacingTokens {
    public static final AppSpacingTokens INSTANCE = new AppSpacingTokens();

    /**
     * 16dp.
     */
    public static final float Section;
    /**
     * Half of {@link #Section}.
     */
    public static final float Content;
    /**
     * Half of {@link #Content}.
     */
    public static final float Element;
    /**
     * Half of Element, which is 2dp.
     */
    public static final float Detail;
    /**
     * A separate 16dp literal, so changing Section leaves it unchanged.
     */
    public static final float ScreenHorizontalPadding;
    public static final float TabsContentSpacing;
    public static final float ScreenTopPadding;
    public static final float TabsTopPadding;

    static {
        float section = Dp.constructor_impl(16);
        Section = section;
        // Each step below divides the previous value by this divisor, so changing section rescales
        // all three derived steps.
        float divisor = 2;
        float content = Dp.constructor_impl(section / divisor);
        Content = content;
        float element = Dp.constructor_impl(content / divisor);
        Element = element;
        Detail = Dp.constructor_impl(element / divisor);
        ScreenHorizontalPadding = Dp.constructor_impl(16);
        // Both copy Element (4dp), so they follow any change to the scale.
        TabsContentSpacing = element;
        ScreenTopPadding = element;
        TabsTopPadding = Dp.constructor_impl(0);
    }

    public final float getContent_D9Ej5fM() {
        return Content;
    }

    private AppSpacingTokens() {
    }

    public final float getDetail_D9Ej5fM() {
        return Detail;
    }

    public final float getElement_D9Ej5fM() {
        return Element;
    }

    public final float getScreenHorizontalPadding_D9Ej5fM() {
        return ScreenHorizontalPadding;
    }

    public final float getScreenTopPadding_D9Ej5fM() {
        return ScreenTopPadding;
    }

    public final float getSection_D9Ej5fM() {
        return Section;
    }

    public final float getTabsContentSpacing_D9Ej5fM() {
        return TabsContentSpacing;
    }

    public final float getTabsTopPadding_D9Ej5fM() {
        return TabsTopPadding;
    }
}
