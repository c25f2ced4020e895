/*
 * Defines the layout tokens for a station list row: paddings, logo size and shape, action icon
 * sizes, title text metrics and border widths. Most are fixed dp or sp values. The corner radius,
 * title-to-subtitle spacing and focus border width come from the shared theme and interaction
 * tokens, and a few values are computed from fields declared earlier in the class.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens;
import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class StationListItemTokens {
    public static final StationListItemTokens INSTANCE = new StationListItemTokens();
    public static final float HorizontalPadding = Dp.constructor_impl((float) 12);
    /**
     * VerticalPadding, ContentEndPadding, LogoInnerPadding, ActionIconVisualEndOffset and
     * DividerStartPadding are all 0 dp, so a padding or offset built from them adds no space.
     */
    public static final float VerticalPadding = Dp.constructor_impl((float) 0);
    public static final float ContentEndPadding = Dp.constructor_impl((float) 0);
    public static final float ContentVerticalPadding = Dp.constructor_impl((float) 6);
    /**
     * The start padding reuses the 6 dp vertical value. It must stay below ContentVerticalPadding
     * because static fields initialize in textual order.
     */
    public static final float ContentStartPadding = ContentVerticalPadding;
    public static final float SquareLogoSize = Dp.constructor_impl((float) 46);
    /**
     * RowShape and LogoShape are distinct shape objects with the same compact radius, and
     * LogoCornerRadius also keeps the raw value.
     */
    public static final RoundedCornerShape RowShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(AppCornerRadiusTokens.INSTANCE.getCompact_D9Ej5fM());
    public static final float LogoCornerRadius = AppCornerRadiusTokens.INSTANCE.getCompact_D9Ej5fM();
    public static final RoundedCornerShape LogoShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(LogoCornerRadius);
    public static final float LogoInnerPadding = Dp.constructor_impl((float) 0);
    public static final float LogoToTextSpacing = Dp.constructor_impl((float) 12);
    public static final float ActionSpacing = Dp.constructor_impl((float) 2);
    public static final float FavoriteActionIconSize = Dp.constructor_impl((float) 19);
    public static final float MoreActionIconSize = Dp.constructor_impl((float) 21);
    /**
     * The compact menu icon is two thirds of the more icon: 21 × 0.6666667 ≈ 14 dp.
     */
    public static final float CompactMenuActionIconSize = Dp.constructor_impl(MoreActionIconSize * 0.6666667f);
    public static final float ActionIconVisualEndOffset = Dp.constructor_impl((float) 0);
    /**
     * The context menu offset is negative, −12 dp, so it shifts the menu the opposite way from a
     * positive offset.
     */
    public static final float ContextMenuHorizontalOffset = Dp.constructor_impl((float) -12);
    public static final float TextToActionsSpacing = Dp.constructor_impl((float) 6);
    public static final float TitleSubtitleSpacing = AppSpacingTokens.INSTANCE.getDetail_D9Ej5fM();
    /**
     * Action slots are 36 dp, larger than both action icons (19 dp for favorite, 21 dp for more).
     */
    public static final float ActionSize = Dp.constructor_impl((float) 36);
    /**
     * The title size and line height are sp values packed into longs: 15 sp text on a 20 sp line.
     */
    public static final long TitleFontSize = TextUnitKt.getSp(15);
    public static final long TitleLineHeight = TextUnitKt.getSp(20);
    public static final float ActiveBorderWidth = Dp.constructor_impl((float) 1);
    /**
     * The focus border width comes from the TV focus width in AppInteractionTokens, while the
     * active border is a fixed 1 dp.
     */
    public static final float FocusBorderWidth = AppInteractionTokens.INSTANCE.getTvFocusBorderWidth_D9Ej5fM();
    public static final float DividerStartPadding = Dp.constructor_impl((float) 0);

    /**
     * Each getter returns its static field unchanged. LogoCornerRadius and
     * ContextMenuHorizontalOffset have no getter and are read directly.
     */
    public final float getHorizontalPadding_D9Ej5fM() {
        return HorizontalPadding;
    }

    public final float getVerticalPadding_D9Ej5fM() {
        return VerticalPadding;
    }

    public final float getContentEndPadding_D9Ej5fM() {
        return ContentEndPadding;
    }

    public final float getContentVerticalPadding_D9Ej5fM() {
        return ContentVerticalPadding;
    }

    public final float getContentStartPadding_D9Ej5fM() {
        return ContentStartPadding;
    }

    public final float getSquareLogoSize_D9Ej5fM() {
        return SquareLogoSize;
    }

    public final RoundedCornerShape getRowShape() {
        return RowShape;
    }

    public final RoundedCornerShape getLogoShape() {
        return LogoShape;
    }

    public final float getLogoInnerPadding_D9Ej5fM() {
        return LogoInnerPadding;
    }

    public final float getLogoToTextSpacing_D9Ej5fM() {
        return LogoToTextSpacing;
    }

    public final float getActionSpacing_D9Ej5fM() {
        return ActionSpacing;
    }

    public final float getFavoriteActionIconSize_D9Ej5fM() {
        return FavoriteActionIconSize;
    }

    public final float getMoreActionIconSize_D9Ej5fM() {
        return MoreActionIconSize;
    }

    public final float getCompactMenuActionIconSize_D9Ej5fM() {
        return CompactMenuActionIconSize;
    }

    public final float getActionIconVisualEndOffset_D9Ej5fM() {
        return ActionIconVisualEndOffset;
    }

    public final float getTextToActionsSpacing_D9Ej5fM() {
        return TextToActionsSpacing;
    }

    public final float getTitleSubtitleSpacing_D9Ej5fM() {
        return TitleSubtitleSpacing;
    }

    public final float getActionSize_D9Ej5fM() {
        return ActionSize;
    }

    public final long getTitleFontSize_XSAIIZE() {
        return TitleFontSize;
    }

    public final long getTitleLineHeight_XSAIIZE() {
        return TitleLineHeight;
    }

    public final float getActiveBorderWidth_D9Ej5fM() {
        return ActiveBorderWidth;
    }

    public final float getFocusBorderWidth_D9Ej5fM() {
        return FocusBorderWidth;
    }

    public final float getDividerStartPadding_D9Ej5fM() {
        return DividerStartPadding;
    }
}
