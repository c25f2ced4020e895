/*
 * Saves the widget state by handing it to the save use case, suspending until that call returns.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.widget.PlayerWidgetState

internal suspend fun RadioPlayerService.persistWidgetState(widgetState: PlayerWidgetState) {
    savePlayerWidgetStateUseCase(widgetState)
}
