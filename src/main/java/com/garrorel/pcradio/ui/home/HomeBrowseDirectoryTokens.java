/*
 * Holds the dp measurements for the home browse-directory row as static floats, read through
 * getters on the single INSTANCE. Most values are taken from shared tokens when the class loads.
 * Section spacing comes from HomeLayoutTokens, content and element spacing from AppSpacingTokens,
 * and item width, artwork size and visible spacing from HomeBrowseDirectorySectionKt. Changing any
 * of those sources therefore changes this row too.
 */
package com.garrorel.pcradio.ui.home;

import androidx.compose.ui.unit.Dp;

import com.garrorel.pcradio.ui.theme.AppSpacingTokens;

public final class HomeBrowseDirectoryTokens {
    public static final HomeBrowseDirectoryTokens INSTANCE = new HomeBrowseDirectoryTokens();
    /**
     * Filled in by the static block below. HorizontalPadding and EndPadding are set by their own
     * initializers, which run first because they appear earlier in the class.
     */
    public static final float SectionSpacing;
    public static final float SectionBottomSpacing;
    public static final float TitleBottomPadding;
    public static final float HorizontalPadding = Dp.constructor_impl((float) 20);
    public static final float EndPadding = Dp.constructor_impl((float) 24);
    public static final float ItemSpacing;
    public static final float ItemWidth;
    public static final float ArtworkSize;
    public static final float ArtworkToTitleSpacing;
    public static final float ChevronIconSize;
    public static final float LoadingTextWidth;

    private HomeBrowseDirectoryTokens() {
    }

    static {
        HomeLayoutTokens layoutTokens = HomeLayoutTokens.INSTANCE;
        // Top and bottom section spacing both take the same shared value, so they stay equal
        // unless one of these two assignments is changed.
        SectionSpacing = layoutTokens.getSectionSpacing_D9Ej5fM();
        SectionBottomSpacing = layoutTokens.getSectionSpacing_D9Ej5fM();
        AppSpacingTokens spacingTokens = AppSpacingTokens.INSTANCE;
        TitleBottomPadding = spacingTokens.getContent_D9Ej5fM();
        ItemSpacing = HomeBrowseDirectorySectionKt.getHomeRoundShortcutVisibleSpacing();
        ItemWidth = HomeBrowseDirectorySectionKt.getHomeRoundShortcutItemWidth();
        ArtworkSize = HomeBrowseDirectorySectionKt.getHomeRoundShortcutArtworkSize();
        ArtworkToTitleSpacing = spacingTokens.getElement_D9Ej5fM();
        // The chevron size and loading text width are the only fixed literals assigned inside this
        // block.
        ChevronIconSize = Dp.constructor_impl((float) 18);
        LoadingTextWidth = Dp.constructor_impl((float) 62);
    }

    public final float getSectionSpacing_D9Ej5fM() {
        return SectionSpacing;
    }

    public final float getSectionBottomSpacing_D9Ej5fM() {
        return SectionBottomSpacing;
    }

    public final float getTitleBottomPadding_D9Ej5fM() {
        return TitleBottomPadding;
    }

    public final float getHorizontalPadding_D9Ej5fM() {
        return HorizontalPadding;
    }

    public final float getEndPadding_D9Ej5fM() {
        return EndPadding;
    }

    public final float getItemSpacing_D9Ej5fM() {
        return ItemSpacing;
    }

    public final float getItemWidth_D9Ej5fM() {
        return ItemWidth;
    }

    public final float getArtworkSize_D9Ej5fM() {
        return ArtworkSize;
    }

    public final float getArtworkToTitleSpacing_D9Ej5fM() {
        return ArtworkToTitleSpacing;
    }

    public final float getChevronIconSize_D9Ej5fM() {
        return ChevronIconSize;
    }

    public final float getLoadingTextWidth_D9Ej5fM() {
        return LoadingTextWidth;
    }
}
