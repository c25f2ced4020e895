/*
 * Scrolls an anchor into view through its requester, but only when it is offscreen or a scroll is
 * forced; a null requester does nothing.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.ui.geometry.Rect

suspend fun bringAnchorIntoView(
    isOffscreen: Boolean,
    shouldForceBringIntoView: Boolean,
    requester: BringIntoViewRequester?,
    anchorWidth: Float,
    anchorHeight: Float,
    autoScrollMarginPx: Float,
    bottomInsetForScrollPx: Float,
    autoScrollBottomPaddingPx: Float,
    onboardingExtraBottomInsetPx: Float,
) {
    if (!isOffscreen && !shouldForceBringIntoView) return
    if (requester == null) return
    // A measured anchor gets a rect padded above by the margin and below by the summed insets,
    // e.g. height 100 with insets 40, 16, 0 gives bottom 156.
    if (anchorWidth > 0f && anchorHeight > 0f) {
        requester.bringIntoView(
            Rect(
                left = 0f,
                top = -autoScrollMarginPx,
                right = anchorWidth,
                bottom = anchorHeight + bottomInsetForScrollPx + autoScrollBottomPaddingPx + onboardingExtraBottomInsetPx,
            )
        )
    } else {
        // An unmeasured anchor falls back to the requester's own bounds.
        requester.bringIntoView()
    }
}
