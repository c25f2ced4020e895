package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.unit.Velocity

/**
 * A stateless nested-scroll connection, so the one instance can be shared.
 */
object PlayerStationsFlingBoundary : NestedScrollConnection {
    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity =
        if (consumed.y > 0f && available.y > 0f) Velocity(0f, available.y) else Velocity.Zero
}
