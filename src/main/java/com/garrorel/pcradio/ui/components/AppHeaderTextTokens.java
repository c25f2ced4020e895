/*
 * Holds the header text size of 16 sp, a 20 sp line height and semibold weight; the sizes are
 * packed TextUnit longs from getSp.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

public final class AppHeaderTextTokens {

    public static final AppHeaderTextTokens INSTANCE =
            new AppHeaderTextTokens();
    public static final long TextSize = TextUnitKt.getSp(16);
    /**
     * The 20 sp line height exceeds the 16 sp text size by 4 sp.
     */
    public static final long LineHeight = TextUnitKt.getSp(20);
    public static final FontWeight Weight = FontWeight.Companion.getSemiBold();

    public final long getTextSize_XSAIIZE() {
        return TextSize;
    }

    public final long getLineHeight_XSAIIZE() {
        return LineHeight;
    }

    public final FontWeight getWeight() {
        return Weight;
    }
}
