/*
 * Callers pass one of these to choose which native ad card layout draws.
 */
package com.garrorel.pcradio.ui.ads

/** Layout of a native ad card: the phone card, or the wide card of landscape tablets. */
enum class NativeAdCardLayoutMode {
    Compact,
    Tablet,
}
