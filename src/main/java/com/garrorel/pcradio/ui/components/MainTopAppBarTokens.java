/*
 * Layout values for the main top app bar: sizes, offsets, a title letter spacing and an accent
 * color. Most are literals. The static block derives start paddings so that the icon inside each
 * 48 dp touch target, not the target's edge, lines up with the screen's horizontal padding from
 * AppSpacingTokens. It also sets the top row height from the button size plus two clearance
 * tokens. Static field initializers run in source order before the static block, so the literal
 * sizes it reads are already set.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class MainTopAppBarTokens {
    public static final MainTopAppBarTokens INSTANCE = new MainTopAppBarTokens();
    /**
     * Fields without an initializer are assigned in the static block at the end of the class.
     */
    public static final float AccountIconSize;
    public static final float AccountPlaceholderIconSize;
    public static final float AccountStartPadding;
    public static final float ActionButtonSize = Dp.constructor_impl(48);
    public static final float ActiveIndicatorBorderWidth = Dp.constructor_impl(1);
    public static final float ActiveIndicatorOffsetX = Dp.constructor_impl(2);
    public static final float ActiveIndicatorOffsetY = Dp.constructor_impl(-1);
    public static final float ActiveIndicatorSize = Dp.constructor_impl(7);
    public static final float BackNavigationStartPadding;
    public static final float BackTitleSpacing = Dp.constructor_impl(0);
    /**
     * Compose Color packed into a long from a literal ARGB value.
     */
    public static final long DisableAdsActionAccentColor = ColorKt.Color(4294943290L);
    public static final float DisableAdsActionContentSpacing = Dp.constructor_impl(6);
    public static final float DisableAdsActionHeight = Dp.constructor_impl(34);
    public static final float DisableAdsActionHorizontalPadding = Dp.constructor_impl(6);
    public static final float FullBleedActionIconSize = Dp.constructor_impl(20);
    public static final float HorizontalContentPadding;
    public static final float NavigationIconSize = Dp.constructor_impl(24);
    public static final float OverflowActionIconSize = Dp.constructor_impl(19);
    public static final float QuickActionIconSize = Dp.constructor_impl(22);
    public static final float TitleHiddenMaxWidth = Dp.constructor_impl(36);
    /**
     * Zero letter spacing, stored as a packed sp TextUnit.
     */
    public static final long TitleLetterSpacing = TextUnitKt.getSp(0);
    public static final float TopRowBottomClearance;
    public static final float TopRowHeight;
    public static final float TopRowTopClearance;
    public static final float VisibleContentPadding;

    public final float getVisibleContentPadding_D9Ej5fM() {
        return VisibleContentPadding;
    }

    public final float getActionButtonSize_D9Ej5fM() {
        return ActionButtonSize;
    }

    public final float getBackNavigationStartPadding_D9Ej5fM() {
        return BackNavigationStartPadding;
    }

    public final float getBackTitleSpacing_D9Ej5fM() {
        return BackTitleSpacing;
    }

    public final long getTitleLetterSpacing_XSAIIZE() {
        return TitleLetterSpacing;
    }

    public final float getQuickActionIconSize_D9Ej5fM() {
        return QuickActionIconSize;
    }

    public final float getFullBleedActionIconSize_D9Ej5fM() {
        return FullBleedActionIconSize;
    }

    public final float getOverflowActionIconSize_D9Ej5fM() {
        return OverflowActionIconSize;
    }

    public final float getHorizontalContentPadding_D9Ej5fM() {
        return HorizontalContentPadding;
    }

    public final float getAccountStartPadding_D9Ej5fM() {
        return AccountStartPadding;
    }

    public final float getAccountPlaceholderIconSize_D9Ej5fM() {
        return AccountPlaceholderIconSize;
    }

    public final float getActiveIndicatorSize_D9Ej5fM() {
        return ActiveIndicatorSize;
    }

    public final float getActiveIndicatorBorderWidth_D9Ej5fM() {
        return ActiveIndicatorBorderWidth;
    }

    public final float getActiveIndicatorOffsetX_D9Ej5fM() {
        return ActiveIndicatorOffsetX;
    }

    public final float getActiveIndicatorOffsetY_D9Ej5fM() {
        return ActiveIndicatorOffsetY;
    }

    public final float getTopRowTopClearance_D9Ej5fM() {
        return TopRowTopClearance;
    }

    public final float getTopRowBottomClearance_D9Ej5fM() {
        return TopRowBottomClearance;
    }

    public final float getTopRowHeight_D9Ej5fM() {
        return TopRowHeight;
    }

    public final float getTitleHiddenMaxWidth_D9Ej5fM() {
        return TitleHiddenMaxWidth;
    }

    public final long getDisableAdsActionAccentColor_0d7_KjU() {
        return DisableAdsActionAccentColor;
    }

    static {
        AppSpacingTokens tokens = AppSpacingTokens.INSTANCE;
        VisibleContentPadding = tokens.getScreenHorizontalPadding_D9Ej5fM();
        // Paddings are shifted by half the gap between the touch target and the icon so icons line up with the content edge
        float visibleIconLead = Dp.constructor_impl(ActionButtonSize - NavigationIconSize);
        // Example for the 24 dp navigation icon: 48 - 24 = 24 dp of gap, half of which is 12 dp,
        // so back navigation starts 12 dp inside the visible content padding.
        BackNavigationStartPadding = Dp.constructor_impl(VisibleContentPadding - Dp.constructor_impl(Dp.constructor_impl(visibleIconLead / 2)));
        float visibleIconLead2 = Dp.constructor_impl(ActionButtonSize - QuickActionIconSize);
        // Quick action icons are 22 dp: (48 - 22) / 2 = 13 dp is subtracted from the visible
        // padding.
        HorizontalContentPadding = Dp.constructor_impl(VisibleContentPadding - Dp.constructor_impl(Dp.constructor_impl(visibleIconLead2 / 2)));
        // The same rule applied to the account avatar, whose size comes from
        // AccountEntryAvatarTokens. The icon size is taken from that same token on the next line,
        // so the two stay in step.
        float visibleIconLead3 = Dp.constructor_impl(ActionButtonSize - AccountEntryAvatarTokens.INSTANCE.getSize_D9Ej5fM());
        AccountIconSize = AccountEntryAvatarTokens.INSTANCE.getSize_D9Ej5fM();
        AccountStartPadding = Dp.constructor_impl(VisibleContentPadding - Dp.constructor_impl(Dp.constructor_impl(visibleIconLead3 / 2)));
        // The placeholder reuses the 22 dp quick action icon size.
        AccountPlaceholderIconSize = QuickActionIconSize;
        TopRowTopClearance = tokens.getContent_D9Ej5fM();
        TopRowBottomClearance = tokens.getElement_D9Ej5fM();
        // The top row height is 48 dp plus the content and element spacing tokens, so it includes
        // the button and both clearances.
        TopRowHeight = Dp.constructor_impl(Dp.constructor_impl(ActionButtonSize + TopRowTopClearance) + TopRowBottomClearance);
    }
}
