/*
 * Holds fixed dp sizes for a row of genre chips: start and end padding, spacing, vertical padding,
 * and the height and widths of loading chips, read through INSTANCE's getters.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class FavoriteParentGenreChipRowTokens {
    public static final FavoriteParentGenreChipRowTokens INSTANCE = new FavoriteParentGenreChipRowTokens();
    /**
     * Reuses the indicator inset from FavoritesTabsTokens, so changing that value also moves this
     * row's start edge.
     */
    public static final float StartPadding = FavoritesTabsTokens.INSTANCE.getIndicatorHorizontalInset_D9Ej5fM();
    public static final float EndPadding = 28.0f;
    public static final float Spacing = 8.0f;
    public static final float VerticalPadding = 8.0f;
    public static final float LoadingChipHeight = 32.0f;
    /**
     * Six widths, in the order given, wrapped as Dp objects through boxDp because a List holds
     * objects rather than raw float dp values.
     */
    public static final List LoadingChipWidths = CollectionsKt.listOf(new Dp[]{boxDp(76.0f), boxDp(128.0f), boxDp(104.0f), boxDp(156.0f), boxDp(112.0f), boxDp(140.0f)});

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

    /**
     * Calls Dp's box-impl method by reflection to wrap a raw float in a Dp object, rethrowing any
     * reflection failure as IllegalStateException, which would make this class fail to initialize.
     */
    private static Dp boxDp(float value) {
        try {
            return (Dp) Dp.class.getMethod("box-impl", float.class).invoke(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
