package com.garrorel.pcradio.ui.screens

/**
 * One choice in the own-station form's pickers (a catalog genre), by id and shown name.
 */
data class UserStationPickerOption(
    val id: Long,
    val name: String,
)
