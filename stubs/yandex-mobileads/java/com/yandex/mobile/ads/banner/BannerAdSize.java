/*
 * Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), a library that no package registry
 * serves. Ads never fill: every load ends in the load listener's failure callback with a no-fill
 * error, posted on the main looper. Only the members the project's code calls.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;

public final class BannerAdSize {
    // Height of a sticky banner, in dp.
    private static final int STICKY_HEIGHT_DP = 50;

    private final int heightDp;

    private BannerAdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public static BannerAdSize sticky(Context context, int widthDp) {
        // Ignores the width and always gives 50 dp, unlike the library's sticky size, which adapts
        // to the given width.
        return new BannerAdSize(STICKY_HEIGHT_DP);
    }

    public static BannerAdSize inline(Context context, int widthDp, int maxHeightDp) {
        return new BannerAdSize(maxHeightDp);
    }

    public static BannerAdSize fixed(Context context, int widthDp, int heightDp) {
        return new BannerAdSize(heightDp);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
