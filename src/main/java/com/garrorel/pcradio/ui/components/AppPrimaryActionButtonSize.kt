/*
 * Names the three size presets a primary action button can take.
 */
package com.garrorel.pcradio.ui.components

enum class AppPrimaryActionButtonSize {
    Normal,
    Compact,
    Dialog
}
