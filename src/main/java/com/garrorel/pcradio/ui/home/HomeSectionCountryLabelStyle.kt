/*
 * A two-value choice that the home section header code can switch on.
 */
package com.garrorel.pcradio.ui.home

/** Where a section title shows its country: a label after the title, or a flag before it. */
enum class HomeSectionCountryLabelStyle {
    TRAILING_LABEL,
    LEADING_FLAG_WITH_PAREN,
}
