/*
 * Text styling for bottom sheet menus: main and supporting sizes and line heights as packed sp
 * TextUnit longs, plus font weights. Action items copy their main size, line height and weight
 * from here.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

public final class BottomSheetMenuTextTokens {

    public static final BottomSheetMenuTextTokens INSTANCE = new BottomSheetMenuTextTokens();

    public static final long TextSize = TextUnitKt.getSp(14);
    public static final long LineHeight = TextUnitKt.getSp(20);
    public static final FontWeight TextWeight = FontWeight.Companion.getMedium();
    /**
     * Selected rows use the same medium weight as unselected ones, so weight does not mark
     * selection; assigning another FontWeight here would change only selected text.
     */
    public static final FontWeight SelectedTextWeight = TextWeight;
    public static final long SupportingTextSize = TextUnitKt.getSp(12);
    public static final long SupportingLineHeight = TextUnitKt.getSp(17);

    public final long getLineHeight_XSAIIZE() {
        return LineHeight;
    }

    public final FontWeight getSelectedTextWeight() {
        return SelectedTextWeight;
    }

    public final long getSupportingLineHeight_XSAIIZE() {
        return SupportingLineHeight;
    }

    public final long getSupportingTextSize_XSAIIZE() {
        return SupportingTextSize;
    }

    public final long getTextSize_XSAIIZE() {
        return TextSize;
    }

    public final FontWeight getTextWeight() {
        return TextWeight;
    }
}
