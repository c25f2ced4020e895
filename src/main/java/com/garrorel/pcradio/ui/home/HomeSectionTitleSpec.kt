/*
 * Describes a home section header: its title and which decorations show.
 */
package com.garrorel.pcradio.ui.home

data class HomeSectionTitleSpec(
    val title: String,
    val showLeadingFlag: Boolean,
    val showTrailingLabel: Boolean
)
