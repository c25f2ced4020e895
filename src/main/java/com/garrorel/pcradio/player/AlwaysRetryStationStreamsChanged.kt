/*
 * Records the always-retry flag on the service and does nothing else with it.
 */
package com.garrorel.pcradio.player

internal fun RadioPlayerService.alwaysRetryStationStreamsChanged(enabled: Boolean) {
    isAlwaysRetryStationStreamsEnabled = enabled
}
