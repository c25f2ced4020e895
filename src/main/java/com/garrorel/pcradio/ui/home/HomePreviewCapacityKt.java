/*
 * Works out how many preview items a home row should hold from the current screen size. The
 * composable reads the screen dimensions from the local configuration and passes them to a plain
 * function that does the arithmetic and can be called outside composition.
 */
package com.garrorel.pcradio.ui.home;

import android.content.res.Configuration;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.ranges.RangesKt___RangesKt;

public abstract class HomePreviewCapacityKt {
    public static final int homePreviewCapacity(int itemWidthDp, Composer composer, int changed, int defaults) {
        // Bit 1 of defaults means the caller left itemWidthDp out, so it falls back to 100 dp.
        if ((defaults & 1) != 0) {
            itemWidthDp = 100;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1955953984, changed, -1, "com.garrorel.pcradio.ui.home.homePreviewCapacity (HomePreviewCapacity.kt:15)");
        }
        Configuration configuration = (Configuration) composer.consume(AndroidCompositionLocals_androidKt.getLocalConfiguration());
        int resolveHomePreviewCapacity = resolveHomePreviewCapacity(configuration.screenWidthDp, configuration.screenHeightDp, itemWidthDp);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return resolveHomePreviewCapacity;
    }

    // Compact screens get a fixed capacity; larger ones fit the longer side plus two spare items, kept within 8..32.
    public static final int resolveHomePreviewCapacity(int screenWidthDp, int screenHeightDp, int itemWidthDp) {
        if (Math.min(screenWidthDp, screenHeightDp) < 600) {
            return 8;
        }
        // The division is done in double so that ceil counts a partly visible item, and an item
        // width of zero or below is treated as 1. Example: 1280 by 800 with 100 dp items gives
        // ceil(12.8) = 13, plus 2 is 15.
        return RangesKt___RangesKt.coerceIn((int) Math.ceil((double) Math.max(screenWidthDp, screenHeightDp) / RangesKt___RangesKt.coerceAtLeast(itemWidthDp, 1)) + 2, 8, 32);
    }
}
