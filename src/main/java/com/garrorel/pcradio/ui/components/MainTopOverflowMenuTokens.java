/*
 * Values for the main top bar's overflow menu. The panel is at most 300 dp wide, with a 32 dp
 * screen edge margin and 18 by 10 dp padding. Quick action tiles are at least 68 dp tall with 6 dp
 * inner padding, and list rows at least 52 dp with 8 dp horizontal padding. Colors include a
 * premium accent from the brand palette and a border end color. The static block takes both icon
 * sizes from the menu size in AppIconVisualTokens.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;
import com.garrorel.pcradio.ui.theme.ColorKt;

public final class MainTopOverflowMenuTokens {
    public static final MainTopOverflowMenuTokens INSTANCE = new MainTopOverflowMenuTokens();
    /**
     * getBrandOrange500 comes from the app's own ColorKt in the theme package, not from Compose.
     */
    public static final long PremiumAccentColor = ColorKt.getBrandOrange500();
    /**
     * The Compose ColorKt is written out in full because the theme's ColorKt import already takes
     * that simple name.
     */
    public static final long PremiumBorderEndColor = androidx.compose.ui.graphics.ColorKt.Color(4283417599L);
    public static final float PremiumBorderWidth = Dp.constructor_impl(1);
    public static final float GridSpacing = Dp.constructor_impl(16);
    public static final float ListItemHorizontalPadding = Dp.constructor_impl(8);
    /**
     * Set in the static block, together with QuickActionIconSize.
     */
    public static final float ListItemIconSize;
    public static final float ListItemMinHeight = Dp.constructor_impl(52);
    /**
     * 12 sp, stored as a packed TextUnit long.
     */
    public static final long QuickActionLabelFontSize = TextUnitKt.getSp(12);
    public static final float PanelMaxWidth = Dp.constructor_impl(300);
    public static final float PanelScreenEdgeMargin = Dp.constructor_impl(32);
    public static final float PanelHorizontalPadding = Dp.constructor_impl(18);
    public static final float PanelVerticalPadding = Dp.constructor_impl(10);
    /**
     * Read from the theme's section spacing when this class initializes.
     */
    public static final float SectionSpacing = AppSpacingTokens.INSTANCE.getSection_D9Ej5fM();
    public static final float QuickActionIconSize;
    public static final float QuickActionInnerPadding = Dp.constructor_impl(6);
    public static final float QuickActionMinHeight = Dp.constructor_impl(68);

    public final long getPremiumAccentColor_0d7_KjU() {
        return PremiumAccentColor;
    }

    public final long getPremiumBorderEndColor_0d7_KjU() {
        return PremiumBorderEndColor;
    }

    public final float getPremiumBorderWidth_D9Ej5fM() {
        return PremiumBorderWidth;
    }

    public final float getGridSpacing_D9Ej5fM() {
        return GridSpacing;
    }

    public final float getListItemHorizontalPadding_D9Ej5fM() {
        return ListItemHorizontalPadding;
    }

    public final float getListItemIconSize_D9Ej5fM() {
        return ListItemIconSize;
    }

    public final float getListItemMinHeight_D9Ej5fM() {
        return ListItemMinHeight;
    }

    public final long getQuickActionLabelFontSize_XSAIIZE() {
        return QuickActionLabelFontSize;
    }

    public final float getPanelMaxWidth_D9Ej5fM() {
        return PanelMaxWidth;
    }

    public final float getPanelScreenEdgeMargin_D9Ej5fM() {
        return PanelScreenEdgeMargin;
    }

    public final float getPanelHorizontalPadding_D9Ej5fM() {
        return PanelHorizontalPadding;
    }

    public final float getPanelVerticalPadding_D9Ej5fM() {
        return PanelVerticalPadding;
    }

    public final float getSectionSpacing_D9Ej5fM() {
        return SectionSpacing;
    }

    public final float getQuickActionIconSize_D9Ej5fM() {
        return QuickActionIconSize;
    }

    public final float getQuickActionInnerPadding_D9Ej5fM() {
        return QuickActionInnerPadding;
    }

    public final float getQuickActionMinHeight_D9Ej5fM() {
        return QuickActionMinHeight;
    }

    static {
        AppIconVisualTokens tokens = AppIconVisualTokens.INSTANCE;
        QuickActionIconSize = tokens.getMenu_D9Ej5fM();
        // Uses the same menu token as the line above, so quick action and list item icons are
        // always the same size.
        ListItemIconSize = tokens.getMenu_D9Ej5fM();
    }
}
