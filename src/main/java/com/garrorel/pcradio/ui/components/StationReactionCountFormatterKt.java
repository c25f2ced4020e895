/*
 * Shortens a reaction count to a label. Negative counts become 0, and larger counts are truncated
 * to whole thousands, millions or billions.
 */
package com.garrorel.pcradio.ui.components;

import kotlin.ranges.RangesKt___RangesKt;

public abstract class StationReactionCountFormatterKt {
    public static final String formatStationReactionCount(int rawCount) {
        int count = RangesKt___RangesKt.coerceAtLeast(rawCount, 0);
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 1000000) {
            // Integer division truncates rather than rounds, so 1999 gives "1k+" and 999999 gives
            // "999k+".
            return (count / 1000) + "k+";
        } else if (count < 1000000000) {
            return (count / 1000000) + "m+";
        } else {
            return (count / 1000000000) + "b+";
        }
    }
}
