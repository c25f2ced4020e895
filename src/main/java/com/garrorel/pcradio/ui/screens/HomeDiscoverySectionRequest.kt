/*
 * Requests a section of the given type through the callback, with false as the flag.
 */
package com.garrorel.pcradio.ui.screens

private fun requestSection(
    onRequestSection: (String, Boolean) -> Unit,
    type: String
) {
    onRequestSection(type, false)
}
