/*
 * Requests the genre rail for one slot, always passing false as the flag.
 */
package com.garrorel.pcradio.ui.screens

private fun requestGenreRailSlot(
    onRequestGenreRail: (Int, Boolean) -> Unit,
    slot: Int
) {
    onRequestGenreRail(slot, false)
}
