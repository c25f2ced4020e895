package com.garrorel.pcradio.ui.screens

/** Домашний рейл: станции и ключи тех из них, что пришли из рекомендаций. */
data class HomeContinueRailUi(
    val stations: List<HistoryDisplayItem>,
    val recommendationStationKeys: Set<String>,
)
