package com.garrorel.pcradio.ui.screens

/** A blank logo means the station has none. */
internal fun resolveAlarmEditStationLogoUrl(logoUrl: String?): String? = logoUrl?.trim()?.takeIf { it.isNotEmpty() }
