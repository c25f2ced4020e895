/*
 * Theme choices. importAppearance matches backup strings against these names exactly.
 */
package com.garrorel.pcradio.domain.theme

enum class ThemeMode {
    AUTO,
    LIGHT,
    DARK
}
