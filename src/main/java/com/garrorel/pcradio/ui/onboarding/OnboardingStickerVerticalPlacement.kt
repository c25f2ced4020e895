/*
 * A three-value enum that sticker placement code can switch on.
 */
package com.garrorel.pcradio.ui.onboarding

/** Where a sticker sits against its anchor; AUTO picks the side with more room. */
enum class OnboardingStickerVerticalPlacement {
    AUTO,
    ABOVE_ANCHOR,
    BELOW_ANCHOR,
}
