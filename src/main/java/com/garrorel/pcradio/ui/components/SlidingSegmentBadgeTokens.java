/*
 * Holds the insets and text metrics for a small badge placed over a sliding segment. The two
 * insets are dp values kept as raw floats, and the two text metrics are sp values packed into
 * longs. Each is available as a static field and through a getter on INSTANCE.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

public final class SlidingSegmentBadgeTokens {
    public static final SlidingSegmentBadgeTokens INSTANCE = new SlidingSegmentBadgeTokens();
    public static final float TopInset = Dp.constructor_impl((float) 3);
    public static final float EndInset = Dp.constructor_impl((float) 8);
    public static final long TextSize = TextUnitKt.getSp(9);
    public static final long LineHeight = TextUnitKt.getSp(10);

    public final float getTopInset_D9Ej5fM() {
        return TopInset;
    }

    public final float getEndInset_D9Ej5fM() {
        return EndInset;
    }

    public final long getTextSize_XSAIIZE() {
        return TextSize;
    }

    public final long getLineHeight_XSAIIZE() {
        return LineHeight;
    }
}
