/*
 * Passes the premium sound processing flag straight to the service's handler.
 */
package com.garrorel.pcradio.player

internal fun RadioPlayerService.premiumSoundProcessingStatusChanged(enabled: Boolean) {
    handlePremiumSoundProcessingStatusChanged(enabled)
}
