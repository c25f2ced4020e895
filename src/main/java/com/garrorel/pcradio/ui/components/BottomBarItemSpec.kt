/*
 * Describes one bottom bar entry: its menu item, its icon, description and label resources, and an
 * optional onboarding anchor.
 */
package com.garrorel.pcradio.ui.components

import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey

internal data class BottomBarItemSpec(
    val item: BottomMenuItem,
    val iconResId: Int,
    val contentDescriptionResId: Int,
    val visibleLabelResId: Int,
    val onboardingAnchorKey: OnboardingAnchorKey? = null
)
