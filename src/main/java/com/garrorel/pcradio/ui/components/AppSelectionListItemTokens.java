/*
 * Sizes for selection list rows, each taken from BottomSheetListTokens so that these rows match
 * bottom sheet list rows.
 */
package com.garrorel.pcradio.ui.components;

public final class AppSelectionListItemTokens {
    public static final AppSelectionListItemTokens INSTANCE = new AppSelectionListItemTokens();
    /**
     * These floats are copied once, when this class is initialized. Reading the fields later does
     * not consult BottomSheetListTokens again.
     */
    public static final float MinHeight = BottomSheetListTokens.INSTANCE.getOneLineMinHeight_D9Ej5fM();
    public static final float ContentPadding = BottomSheetListTokens.INSTANCE.getItemHorizontalPadding_D9Ej5fM();
    public static final float ContentSpacing = BottomSheetListTokens.INSTANCE.getLeadingContentSpacing_D9Ej5fM();
    public static final float ItemVerticalPadding = BottomSheetListTokens.INSTANCE.getItemSpacing_D9Ej5fM();

    public final float getItemVerticalPadding_D9Ej5fM() {
        return ItemVerticalPadding;
    }
}
