/*
 * Pairs a bottom menu item with its icon, label and content-description resources, plus an
 * onboarding anchor key that defaults to null.
 */
package com.garrorel.pcradio.ui.screens

internal data class RootNavigationItemSpec(
    val item: com.garrorel.pcradio.ui.components.BottomMenuItem,
    val iconResId: Int,
    val labelResId: Int,
    val contentDescriptionResId: Int,
    val onboardingAnchorKey: com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey? = null,
)
