/*
 * Describes one catalog tab for display, with a nullable string resource, an optional onboarding
 * anchor and an optional literal label.
 */
package com.garrorel.pcradio.ui.screens

import androidx.annotation.StringRes
import com.garrorel.pcradio.domain.settings.CatalogTabEntry
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey

internal data class AllStationsTabUi(
    val entry: CatalogTabEntry,
    @StringRes val labelRes: Int?,
    val anchorKey: OnboardingAnchorKey?,
    val label: String? = null
)
