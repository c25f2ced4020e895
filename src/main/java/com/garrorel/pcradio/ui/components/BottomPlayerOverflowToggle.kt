package com.garrorel.pcradio.ui.components

/**
 * Returns the inverse of the current expanded state, so it toggles.
 */
internal val bottomPlayerOverflowToggle: suspend (Boolean) -> Boolean = { currentExpanded -> !currentExpanded }
