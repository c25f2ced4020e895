package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ui.model.StationUi

/** Домашний рейл: станции и ключи тех из них, что пришли из рекомендаций. */
data class HomeContinueRailUi(
    val stations: List<StationUi>,
    val recommendationStationKeys: Set<String>,
)
