/*
 * Makes the filter sheet's primary button at least as tall as the app's minimum touch target size,
 * read once from AppInteractionTokens.
 */
package com.garrorel.pcradio.ui.components;

public final class FilterSheetActionTokens {
    public static final FilterSheetActionTokens INSTANCE = new FilterSheetActionTokens();
    public static final float PrimaryButtonMinHeight = AppInteractionTokens.INSTANCE.getMinTouchTargetSize_D9Ej5fM();

    public final float getPrimaryButtonMinHeight_D9Ej5fM() {
        return PrimaryButtonMinHeight;
    }
}
