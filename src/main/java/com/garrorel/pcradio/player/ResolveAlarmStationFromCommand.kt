/*
 * Suspends to resolve an alarm station, forwarding all four command fields unchanged and returning
 * the result.
 */
package com.garrorel.pcradio.player

internal suspend fun RadioPlayerService.resolveAlarmStationFromCommand(
    id: Int,
    name: String,
    url: String,
    logo: String,
) = resolveAlarmStation(id, name, url, logo)
