/*
 * Holds dp layout constants for Discovery screens, assigned in a static block. Two of them reuse
 * AppSpacingTokens: the root header top padding equals Section (16dp), and the title-to-subtitle
 * spacing equals Element (4dp). The rest are fixed literals. Only ScreenTitleSubtitleSpacing has a
 * getter, so other code reads the remaining values as static fields.
 */
package com.garrorel.pcradio.ui.theme;

import androidx.compose.ui.unit.Dp;

/**
 * Local layout tokens for Discovery screens.
 */
public final class AppDiscoveryLayoutTokens {
    /**
     * Built before the static block runs; the empty constructor reads no fields, so the
     * still-unset dp values do not matter at that point.
     */
    public static final AppDiscoveryLayoutTokens INSTANCE = new AppDiscoveryLayoutTokens();

    /**
     * Tracks AppSpacingTokens.Section, so it changes whenever that token does.
     */
    public static final float RootHeaderTopPadding;

    /**
     * Spacing between a root screen title and its subtitle.
     */
    public static final float ScreenTitleSubtitleSpacing;

    public static final float QuickLinkItemSpacing;

    /**
     * Spacing between Discovery bento tiles.
     */
    public static final float CatalogBentoSpacing;
    /**
     * Tile heights shrink from the 170dp full-width hero to the 142dp medium tile and the 88dp
     * wide tile.
     */
    public static final float CatalogBentoFullWidthHeroHeight;

    public static final float CatalogBentoMediumTileHeight;

    public static final float CatalogBentoWideTileHeight;
    public static final float CatalogBentoPopularNearbyLogoSize;

    public static final float CatalogBentoPopularNearbyLogoSizeStep;

    public static final float CatalogBentoPopularNearbyLogoOverlap;

    public static final float CatalogBentoPopularNearbyLogoTopPadding;
    public static final float CatalogBentoPopularNearbyArtworkHeight;
    public static final float CatalogBentoPopularNearbyContentPadding;
    public static final float CatalogBentoPopularNearbyChevronSize;
    public static final float CatalogBentoPopularNearbyChevronIconSize;
    public static final float CatalogBentoChevronSize;
    public static final float CatalogBentoChevronIconSize;
    public static final float CatalogBentoChevronSpacing;
    public static final float CatalogBentoContentPadding;
    public static final float CatalogBentoPreviewArtworkSize;
    public static final float CatalogBentoPreviewOverlap;

    public static final float CatalogBentoPreviewVerticalStagger;
    public static final float CatalogBentoWidePreviewArtworkSize;
    public static final float CatalogBentoWidePreviewOverlap;
    public static final float CatalogBentoPreviewToTitleSpacing;

    /**
     * Spacing between bento titles and their descriptions.
     */
    public static final float CatalogBentoTitleToMetaSpacing;
    public static final float CatalogBentoNarrowTitleWidthThreshold;
    public static final float CatalogBentoWideContentSpacing;
    public static final float CatalogHistoryEntryHeight;

    static {
        // Reading AppSpacingTokens.INSTANCE initializes that class first, so Section and Element
        // already hold 16dp and 4dp when they are copied here. AppSpacingTokens does not refer
        // back to this class, so the copied values are never read before they are set.
        AppSpacingTokens appSpacingTokens = AppSpacingTokens.INSTANCE;
        RootHeaderTopPadding = appSpacingTokens.getSection_D9Ej5fM();
        // Element is 16dp halved twice, which gives 4dp.
        ScreenTitleSubtitleSpacing = appSpacingTokens.getElement_D9Ej5fM();
        // From here on, each value is a fixed dp literal that does not depend on the spacing
        // scale.
        QuickLinkItemSpacing = Dp.constructor_impl(8);
        CatalogBentoSpacing = Dp.constructor_impl(10);
        CatalogBentoFullWidthHeroHeight = Dp.constructor_impl(170);
        CatalogBentoMediumTileHeight = Dp.constructor_impl(142);
        CatalogBentoWideTileHeight = Dp.constructor_impl(88);
        CatalogBentoPopularNearbyLogoSize = Dp.constructor_impl(60);
        CatalogBentoPopularNearbyLogoSizeStep = Dp.constructor_impl(6);
        CatalogBentoPopularNearbyLogoOverlap = Dp.constructor_impl(14);
        CatalogBentoPopularNearbyLogoTopPadding = Dp.constructor_impl(12);
        CatalogBentoPopularNearbyArtworkHeight = Dp.constructor_impl(80);
        CatalogBentoPopularNearbyContentPadding = Dp.constructor_impl(16);
        CatalogBentoPopularNearbyChevronSize = Dp.constructor_impl(40);
        CatalogBentoPopularNearbyChevronIconSize = Dp.constructor_impl(24);
        CatalogBentoChevronSize = Dp.constructor_impl(28);
        CatalogBentoChevronIconSize = Dp.constructor_impl(18);
        CatalogBentoChevronSpacing = Dp.constructor_impl(8);
        CatalogBentoContentPadding = Dp.constructor_impl(12);
        CatalogBentoPreviewArtworkSize = Dp.constructor_impl(36);
        CatalogBentoPreviewOverlap = Dp.constructor_impl(8);
        CatalogBentoPreviewVerticalStagger = Dp.constructor_impl(2);
        CatalogBentoWidePreviewArtworkSize = Dp.constructor_impl(30);
        CatalogBentoWidePreviewOverlap = Dp.constructor_impl(10);
        CatalogBentoPreviewToTitleSpacing = Dp.constructor_impl(10);
        CatalogBentoTitleToMetaSpacing = Dp.constructor_impl(6);
        CatalogBentoNarrowTitleWidthThreshold = Dp.constructor_impl(150);
        CatalogBentoWideContentSpacing = Dp.constructor_impl(8);
        CatalogHistoryEntryHeight = Dp.constructor_impl(84);
    }

    private AppDiscoveryLayoutTokens() {
    }

    /// Vertical distance between a root screen title and its support copy.
    public final float getScreenTitleSubtitleSpacing_D9Ej5fM() {
        // Returns the 4dp copy of AppSpacingTokens.Element taken when this class was initialized.
        return ScreenTitleSubtitleSpacing;
    }
}
