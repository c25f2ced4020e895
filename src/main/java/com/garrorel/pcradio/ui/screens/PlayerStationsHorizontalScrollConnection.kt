/*
 * Wraps another nested-scroll connection so it only sees and answers horizontal motion. Each
 * callback zeroes the y part of the offsets or velocities it passes in and of the result it
 * returns, so vertical scrolls and flings are left to other handlers.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

// Forwards only the horizontal axis to the delegate and never reports vertical consumption.
class PlayerStationsHorizontalScrollConnection(
    private val delegate: NestedScrollConnection,
) : NestedScrollConnection {
    /**
     * A drag of (12, 30) reaches the delegate as (12, 0), and any y it reports as consumed becomes
     * 0.
     */
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
        delegate.onPreScroll(Offset(available.x, 0f), source).copy(y = 0f)

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource,
    ): Offset = delegate.onPostScroll(Offset(consumed.x, 0f), Offset(available.x, 0f), source).copy(y = 0f)

    override suspend fun onPreFling(available: Velocity): Velocity =
        delegate.onPreFling(Velocity(available.x, 0f)).copy(y = 0f)

    override suspend fun onPostFling(
        consumed: Velocity,
        available: Velocity,
    ): Velocity = delegate.onPostFling(Velocity(consumed.x, 0f), Velocity(available.x, 0f)).copy(y = 0f)
}
