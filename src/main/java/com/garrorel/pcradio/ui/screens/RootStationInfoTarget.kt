package com.garrorel.pcradio.ui.screens

/**
 * Data class: targets with equal id, name and logoUrl compare equal.
 */
data class RootStationInfoTarget(
    val id: Int,
    val name: String,
    val logoUrl: String
)
