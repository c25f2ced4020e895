package com.garrorel.pcradio.ui.components

/**
 * Returns the current expanded state unchanged, so it never toggles.
 */
internal val bottomPlayerOverflowToggle: suspend (Boolean) -> Boolean = { currentExpanded -> currentExpanded }
