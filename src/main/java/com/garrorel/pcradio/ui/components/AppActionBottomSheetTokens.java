/*
 * Holds one fixed dp width, 180, for the TV actions of the action bottom sheet, exposed through a
 * static field and a getter.
 */
package com.garrorel.pcradio.ui.components;

import androidx.compose.ui.unit.Dp;

public final class AppActionBottomSheetTokens {

    public static final AppActionBottomSheetTokens INSTANCE =
            new AppActionBottomSheetTokens();
    public static final float TvActionsWidth = Dp.constructor_impl(180);

    public final float getTvActionsWidth_D9Ej5fM() {
        return TvActionsWidth;
    }
}
