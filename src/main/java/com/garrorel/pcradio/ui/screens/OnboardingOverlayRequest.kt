/*
 * Groups an onboarding sticker with its anchor bounds, the ids of dismissed stickers and a click
 * handler.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.geometry.Rect
import com.garrorel.pcradio.ui.onboarding.OnboardingStickerSpec

internal data class OnboardingOverlayRequest(
    val sticker: OnboardingStickerSpec,
    val anchorBounds: Rect,
    val dismissedStickerIds: Set<String>,
    val onStickerClick: () -> Unit
)
