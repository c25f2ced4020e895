/*
 * Icon dimensions and an accent color for a premium no-ads icon. All of them are taken from
 * MainDrawerContentTokens, so this icon and the drawer share the same values.
 */
package com.garrorel.pcradio.ui.components;

public final class PremiumNoAdsIconDefaults {
    public static final PremiumNoAdsIconDefaults INSTANCE = new PremiumNoAdsIconDefaults();
    public static final float ContainerSize = MainDrawerContentTokens.INSTANCE.getPremiumNoAdsIconContainerSize_D9Ej5fM();
    public static final float IconWidth = MainDrawerContentTokens.INSTANCE.getPremiumNoAdsIconWidth_D9Ej5fM();
    public static final float IconHeight = MainDrawerContentTokens.INSTANCE.getPremiumNoAdsIconHeight_D9Ej5fM();
    /**
     * A color held as a long, as returned by the drawer tokens. Like the sizes, it is read once
     * when this class initializes.
     */
    public static final long AccentColor = MainDrawerContentTokens.INSTANCE.getPremiumNoAdsIconAccent_0d7_KjU();

    public final float getContainerSize_D9Ej5fM() {
        return ContainerSize;
       }

    public final float getIconWidth_D9Ej5fM() {
        return IconWidth;
       }

    public final float getIconHeight_D9Ej5fM() {
        return IconHeight;
       }

    public final long getAccentColor_0d7_KjU() {
        return AccentColor;
       }
}
