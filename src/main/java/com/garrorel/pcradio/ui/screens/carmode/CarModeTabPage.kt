/*
 * Bundles one tab page's title, drawable icon and scale, onboarding anchor, station list, loading
 * flag and see-all callback.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.annotation.DrawableRes
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey

data class CarModeTabPage(
    val title: String,
    @DrawableRes val iconResId: Int,
    val iconScale: Float,
    val anchorKey: OnboardingAnchorKey,
    val stations: List<CarStationListItem>,
    val isLoading: Boolean,
    val onSeeAllClick: () -> Unit
)
