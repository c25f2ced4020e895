/*
 * Dp sizes for a station topic list item and its loading shimmer placeholders. They are fixed at
 * class initialization and exposed both as static fields and through INSTANCE getters.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.unit.Dp;

public final class StationTopicListItemTokens {
    public static final StationTopicListItemTokens INSTANCE = new StationTopicListItemTokens();
    public static final float ActionShimmerSize;
    public static final float CountShimmerHeight;
    public static final float CountShimmerWidth;
    public static final float DescriptionShimmerHeight;
    public static final float EstimatedHeight;
    public static final float ImageSize;
    public static final float TitleShimmerHeight;

    static {
        ImageSize = Dp.constructor_impl(60);
        // Estimated row height is 60 + 2 × 11 = 82 dp. The 60 is written out rather than taken
        // from ImageSize, so editing ImageSize leaves this at 82 unless it is changed too.
        EstimatedHeight = Dp.constructor_impl(60 + 2 * 11);
        TitleShimmerHeight = Dp.constructor_impl(18);
        DescriptionShimmerHeight = Dp.constructor_impl(14);
        // The count placeholder has both a width and a height, 48 by 13 dp, while the title and
        // description placeholders carry only a height.
        CountShimmerWidth = Dp.constructor_impl(48);
        CountShimmerHeight = Dp.constructor_impl(13);
        ActionShimmerSize = Dp.constructor_impl(44);
    }

    public final float getActionShimmerSize_D9Ej5fM() {
        return ActionShimmerSize;
    }

    public final float getCountShimmerHeight_D9Ej5fM() {
        return CountShimmerHeight;
    }

    public final float getCountShimmerWidth_D9Ej5fM() {
        return CountShimmerWidth;
    }

    public final float getDescriptionShimmerHeight_D9Ej5fM() {
        return DescriptionShimmerHeight;
    }

    public final float getEstimatedHeight_D9Ej5fM() {
        return EstimatedHeight;
    }

    public final float getImageSize_D9Ej5fM() {
        return ImageSize;
    }

    public final float getTitleShimmerHeight_D9Ej5fM() {
        return TitleShimmerHeight;
    }
}
