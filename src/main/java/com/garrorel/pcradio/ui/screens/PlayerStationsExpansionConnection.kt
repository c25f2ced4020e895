/*
 * Expands the stations sheet on an upward fling while the sheet is visible, and leaves all fling
 * velocity unconsumed.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.unit.Velocity

@OptIn(ExperimentalMaterial3Api::class)
internal class PlayerStationsExpansionConnection(
    private val sheetState: SheetState
) : NestedScrollConnection {
    override suspend fun onPreFling(available: Velocity): Velocity {
        if (available.y < 0f && sheetState.isVisible) sheetState.expand()
        // Returning zero leaves the whole velocity for the child to fling.
        return Velocity.Zero
    }
}
