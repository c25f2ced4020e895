package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

import java.util.List;

import kotlin.collections.CollectionsKt__CollectionsKt;

/**
 * Fixed Dp sizes for the favorite parent-genre chip row.
 */
public final class FavoriteParentGenreChipRowTokens {
    public static final FavoriteParentGenreChipRowTokens INSTANCE = new FavoriteParentGenreChipRowTokens();
    /**
     * Taken from the tab indicator inset, so changing that token also shifts this row's start.
     */
    public static final float StartPadding = FavoritesTabsTokens.INSTANCE.getIndicatorHorizontalInset_D9Ej5fM();
    public static final float EndPadding = Dp.constructor_impl(28);
    public static final float Spacing = Dp.constructor_impl(8);
    public static final float VerticalPadding = Dp.constructor_impl(8);
    public static final float LoadingChipHeight = Dp.constructor_impl(32);
    /**
     * Widths of the six loading placeholder chips. They are boxed into Dp objects because a List
     * holds only objects.
     */
    public static final List LoadingChipWidths = CollectionsKt__CollectionsKt.listOf(new Dp[]{Dp.box_impl(Dp.constructor_impl(76)), Dp.box_impl(Dp.constructor_impl(128)), Dp.box_impl(Dp.constructor_impl(104)), Dp.box_impl(Dp.constructor_impl(156)), Dp.box_impl(Dp.constructor_impl(112)), Dp.box_impl(Dp.constructor_impl(140))});

    public final float getStartPadding_D9Ej5fM() {
        return StartPadding;
    }

    public final float getEndPadding_D9Ej5fM() {
        return EndPadding;
    }

    public final float getSpacing_D9Ej5fM() {
        return Spacing;
    }

    public final float getVerticalPadding_D9Ej5fM() {
        return VerticalPadding;
    }

    public final float getLoadingChipHeight_D9Ej5fM() {
        return LoadingChipHeight;
    }

    public final List getLoadingChipWidths() {
        return LoadingChipWidths;
    }
}
