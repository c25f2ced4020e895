/*
 * Holds the three colors a tab row uses: one for selected content, one for unselected content and
 * one for the indicator. Equality, hashing and text form are written out by hand.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color

class AppTabsColors(
    val selectedContentColor: Color,
    val unselectedContentColor: Color,
    val indicatorColor: Color,
) {
    /**
     * Two instances are equal only when all three colors match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppTabsColors) return false

        if (selectedContentColor != other.selectedContentColor) return false
        if (unselectedContentColor != other.unselectedContentColor) return false
        if (indicatorColor != other.indicatorColor) return false

        return true
    }

    /**
     * Folds the three color hashes together with multiplier 31, so equal instances always hash
     * equally.
     */
    override fun hashCode(): Int {
        var result = selectedContentColor.hashCode()
        result = 31 * result + unselectedContentColor.hashCode()
        result = 31 * result + indicatorColor.hashCode()
        return result
    }

    override fun toString(): String {
        return "AppTabsColors(" +
            "selectedContentColor=$selectedContentColor, " +
            "unselectedContentColor=$unselectedContentColor, " +
            "indicatorColor=$indicatorColor)"
    }
}
