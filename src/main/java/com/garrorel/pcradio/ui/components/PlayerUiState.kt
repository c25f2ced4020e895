/*
 * Names the two layouts the bottom player switches between.
 */
package com.garrorel.pcradio.ui.components

/** Layout of the bottom player: the full mini bar or the one-line micro bar. */
enum class PlayerUiState {
    MINI,
    MICRO
}
