/*
 * Exposes the premium no-ads icon's container size, icon width and height, and accent color under
 * its own name, reading every value from the drawer tokens.
 */
package com.garrorel.pcradio.ui.components

/**
 * Every value here is read from MainDrawerContentTokens, so change them there. Both places then
 * stay in step.
 */
object PremiumNoAdsIconDefaults {
    val containerSize = MainDrawerContentTokens.PremiumNoAdsIconContainerSize
    val iconWidth = MainDrawerContentTokens.PremiumNoAdsIconWidth
    val iconHeight = MainDrawerContentTokens.PremiumNoAdsIconHeight
    val accentColor = MainDrawerContentTokens.PremiumNoAdsIconAccent
}
