/*
 * Gives the broadcast track artwork placeholder icon the same 20 dp size as a leading icon in
 * bottom sheet lists, copied once when the class initializes.
 */
package com.garrorel.pcradio.ui.components;

public final class BroadcastTrackArtworkTokens {

    public static final BroadcastTrackArtworkTokens INSTANCE = new BroadcastTrackArtworkTokens();

    public static final float PlaceholderIconSize;

    static {
        PlaceholderIconSize = BottomSheetListTokens.INSTANCE.getLeadingIconSize_D9Ej5fM();
    }

    public final float getPlaceholderIconSize_D9Ej5fM() {
        return PlaceholderIconSize;
    }
}
