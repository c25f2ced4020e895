package com.garrorel.pcradio.ui.screens

/**
 * Data class: targets with equal id, name and logoUrl compare equal.
 */
data class RootStationInfoTarget(
    val id: Int,
    val name: String,
    val logoUrl: String
)

/** The station the bottom player shows, as the target of its station details. */
internal fun toRootStationInfoTarget(playerState: com.garrorel.pcradio.player.StationPlayerState): RootStationInfoTarget =
    RootStationInfoTarget(id = playerState.id, name = playerState.name, logoUrl = playerState.logoUrl)
