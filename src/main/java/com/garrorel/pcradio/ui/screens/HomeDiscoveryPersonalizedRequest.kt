/*
 * Requests the "personalized" section through the callback, always passing false as its flag.
 */
package com.garrorel.pcradio.ui.screens

private fun requestPersonalizedSection(
    onRequestSection: (String, Boolean) -> Unit
) {
    onRequestSection("personalized", false)
}
