/*
 * Carries the texts and flags both network error views read; a null secondaryActionLabel hides
 * settings.
 */
package com.garrorel.pcradio.ui.components

data class NetworkErrorUiModel(
    val title: String,
    val message: String,
    val bannerMessage: String,
    val primaryActionLabel: String,
    val secondaryActionLabel: String?,
    val showSettingsAction: Boolean,
    val showServerIllustration: Boolean
)
