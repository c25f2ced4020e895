/*
 * calculatePosition receives the anchor's window bounds and the measured popup size, and returns
 * the popup's top-left corner with overlayGapPx pixels above the anchor.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/** Centers the volume popup above its anchor, kept inside the window. */
internal class VolumePopupPositionProvider(
    private val overlayGapPx: Int
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        // Example: anchor left 100, width 40, popup width 80 gives x = 100 + (40 - 80) / 2 = 80.
        val x = anchorBounds.left + (anchorBounds.width - popupContentSize.width) / 2
        val y = anchorBounds.top - popupContentSize.height - overlayGapPx
        // The right limit is floored at 0 so coerceIn never gets a max below its min when the
        // popup is wider than the window; y is only floored at 0.
        return IntOffset(
            x = x.coerceIn(0, (windowSize.width - popupContentSize.width).coerceAtLeast(0)),
            y = y.coerceAtLeast(0)
        )
    }
}
