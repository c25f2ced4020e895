/*
 * Re-exports the shared section spacing under a home-specific name for home layouts.
 */
package com.garrorel.pcradio.ui.home

import com.garrorel.pcradio.ui.theme.AppSpacingTokens

object HomeLayoutTokens {
    /**
     * Shared section gap. HomeBrowseDirectoryTokens copies it into both its top and bottom spacing.
     */
    val sectionSpacing = AppSpacingTokens.section
}
