/*
 * Holds the dp measurements for a favorites folder row as static floats, each also readable
 * through a getter on the shared INSTANCE. The static block copies most of the padding, icon and
 * action sizes from StationListItemTokens, so folder rows follow station row metrics. The folder
 * icon size, text gap, shimmer size and start padding are fixed here, and the divider insets are
 * derived from the other values.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.components.StationListItemTokens;

public final class FavoritesFolderListItemTokens {
    /**
     * Created before any other static field is set, which does no harm: the constructor touches no
     * state and every getter reads the static fields at call time.
     */
    public static final FavoritesFolderListItemTokens INSTANCE = new FavoritesFolderListItemTokens();
    public static final float HorizontalPadding;
    public static final float ContentStartPadding = Dp.constructor_impl(0);
    public static final float ContentEndPadding;
    public static final float ContentVerticalPadding;
    /**
     * Takes the station list's square logo size, not FolderIconSize, and this is the width the
     * divider offset adds.
     */
    public static final float IconSize;
    public static final float FolderIconSize = Dp.constructor_impl((float) 38);
    public static final float IconToTextSpacing = Dp.constructor_impl((float) 8);
    public static final float TextToActionsSpacing;
    public static final float ActionSize;
    public static final float CountShimmerWidth = Dp.constructor_impl((float) 36);
    public static final float CountShimmerHeight = Dp.constructor_impl((float) 14);
    public static final float DividerStartPadding;
    public static final float DividerEndPadding;

    static {
        // Reading StationListItemTokens.INSTANCE loads that class first. This block runs after the
        // field initializers above it, so ContentStartPadding and IconToTextSpacing already hold
        // their values. Example: with a horizontal padding of 16 and a logo of 48, the divider
        // start is 0 + 16 + 48 + 8 = 72.
        StationListItemTokens tokens = StationListItemTokens.INSTANCE;
        HorizontalPadding = tokens.getHorizontalPadding_D9Ej5fM();
        ContentEndPadding = tokens.getContentEndPadding_D9Ej5fM();
        ContentVerticalPadding = tokens.getContentVerticalPadding_D9Ej5fM();
        IconSize = tokens.getSquareLogoSize_D9Ej5fM();
        TextToActionsSpacing = tokens.getTextToActionsSpacing_D9Ej5fM();
        ActionSize = tokens.getActionSize_D9Ej5fM();
        // Divider starts where the item's text begins
        DividerStartPadding = Dp.constructor_impl(
            Dp.constructor_impl(
                Dp.constructor_impl(ContentStartPadding + HorizontalPadding)
                    + IconSize)
                + IconToTextSpacing
        );
        // The divider's end inset equals the row's horizontal padding.
        DividerEndPadding = HorizontalPadding;
    }

    public final float getActionSize_D9Ej5fM() {
        return ActionSize;
    }

    public final float getContentEndPadding_D9Ej5fM() {
        return ContentEndPadding;
    }

    public final float getContentStartPadding_D9Ej5fM() {
        return ContentStartPadding;
    }

    public final float getContentVerticalPadding_D9Ej5fM() {
        return ContentVerticalPadding;
    }

    public final float getCountShimmerHeight_D9Ej5fM() {
        return CountShimmerHeight;
    }

    public final float getCountShimmerWidth_D9Ej5fM() {
        return CountShimmerWidth;
    }

    public final float getDividerEndPadding_D9Ej5fM() {
        return DividerEndPadding;
    }

    public final float getDividerStartPadding_D9Ej5fM() {
        return DividerStartPadding;
    }

    public final float getFolderIconSize_D9Ej5fM() {
        return FolderIconSize;
    }

    public final float getHorizontalPadding_D9Ej5fM() {
        return HorizontalPadding;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getIconToTextSpacing_D9Ej5fM() {
        return IconToTextSpacing;
    }

    public final float getTextToActionsSpacing_D9Ej5fM() {
        return TextToActionsSpacing;
    }
}
