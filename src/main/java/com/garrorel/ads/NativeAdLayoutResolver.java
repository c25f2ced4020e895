/*
 * Computes pixel sizes for a native ad layout from which parts the ad has. The wide layout spans
 * the available width with media and puts text below it; the compact layout uses a fixed 88 by 72
 * dp media box with text beside it. resolve derives each size and returns them in an immutable
 * LayoutSpec.
 */
package com.garrorel.ads;

public final class NativeAdLayoutResolver {
    public static final class LayoutSpec {
        public final boolean useWideMediaLayout;
        public final int mediaWidthPx;
        public final int mediaHeightPx;
        public final int textMarginStartPx;
        public final int textTopMarginPx;
        public final int iconSizePx;
        public final int bodyMaxLines;

        public LayoutSpec(boolean useWideMediaLayout, int mediaWidthPx, int mediaHeightPx,
                          int textMarginStartPx, int textTopMarginPx, int iconSizePx) {
            // The public constructor fixes bodyMaxLines at 2.
            this(useWideMediaLayout, mediaWidthPx, mediaHeightPx, textMarginStartPx, textTopMarginPx, iconSizePx, 2);
        }

        private LayoutSpec(boolean useWideMediaLayout, int mediaWidthPx, int mediaHeightPx,
                           int textMarginStartPx, int textTopMarginPx, int iconSizePx, int bodyMaxLines) {
            this.useWideMediaLayout = useWideMediaLayout;
            this.mediaWidthPx = mediaWidthPx;
            this.mediaHeightPx = mediaHeightPx;
            this.textMarginStartPx = textMarginStartPx;
            this.textTopMarginPx = textTopMarginPx;
            this.iconSizePx = iconSizePx;
            this.bodyMaxLines = bodyMaxLines;
        }
    }

    private static final int COMPACT_MEDIA_WIDTH_DP = 88;
    private static final int COMPACT_MEDIA_HEIGHT_DP = 72;
    private static final int TEXT_COLUMN_MARGIN_START_DP = 12;
    private static final int WIDE_TEXT_COLUMN_MARGIN_TOP_DP = 12;
    private static final int SMALL_ICON_SIZE_DP = 28;
    private static final int LARGE_ICON_SIZE_DP = 52;

    private NativeAdLayoutResolver() {
    }

    /**
     * Height is the width divided by the width-to-height ratio, never below the minimum: ratio
     * 1.78, width 1000 px and minimum 300 px give round(561.8) = 562. A zero or negative ratio or
     * width falls back to the minimum.
     */
    public static int calculateWideMediaHeight(float widthToHeightRatio, int availableMediaWidthPx, int minHeightPx) {
        if ((widthToHeightRatio <= 0f) || (availableMediaWidthPx <= 0)) {
            return minHeightPx;
        }

        return Math.max(minHeightPx, Math.round((float) availableMediaWidthPx / widthToHeightRatio));
    }

    private static int dp(int value, float density) {
        // Rounds to the nearest pixel; at density 2.5, 88 dp becomes 220 px and 12 dp becomes 30
        // px.
        return Math.round(density * value);
    }

    public static LayoutSpec resolve(boolean hasMedia,
                                     boolean hasText,
                                     boolean canUseWideMediaLayout,
                                     boolean hasActionButton,
                                     float mediaWidthToHeightRatio,
                                     int availableMediaWidthPx,
                                     int minimumMediaHeightPx,
                                     float density) {
        boolean hasVisualsBlock = hasMedia || hasText;
        // The wide layout needs media; without media the compact sizes are still filled in.
        boolean useWideMediaLayout = hasMedia && canUseWideMediaLayout;

        int mediaWidthPx = useWideMediaLayout
                ? availableMediaWidthPx
                : dp(COMPACT_MEDIA_WIDTH_DP, density);

        int mediaHeightPx = useWideMediaLayout
                ? calculateWideMediaHeight(mediaWidthToHeightRatio, availableMediaWidthPx, minimumMediaHeightPx)
                : dp(COMPACT_MEDIA_HEIGHT_DP, density);

        // The start margin separates the text from a media block beside it, so it applies only in
        // the compact layout.
        int textMarginStartPx = (!useWideMediaLayout && hasVisualsBlock)
                ? dp(TEXT_COLUMN_MARGIN_START_DP, density)
                : 0;

        // The wide layout always has media, so this margin is 12 dp there and 0 in the compact
        // layout.
        int textTopMarginPx = useWideMediaLayout && hasVisualsBlock
                ? dp(WIDE_TEXT_COLUMN_MARGIN_TOP_DP, density)
                : 0;

        // The icon is 0 without text, 28 dp when media is present, and 52 dp for text-only ads; at
        // density 2.5 that is 70 or 130 px.
        int iconSizePx = hasText
                ? dp(useWideMediaLayout || hasMedia ? SMALL_ICON_SIZE_DP : LARGE_ICON_SIZE_DP, density)
                : 0;

        return new LayoutSpec(useWideMediaLayout, mediaWidthPx, mediaHeightPx, textMarginStartPx, textTopMarginPx, iconSizePx);
    }
}
