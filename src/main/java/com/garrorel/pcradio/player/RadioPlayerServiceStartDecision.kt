/*
 * Pairs a start mode with the values for the notification and foreground extras.
 */
package com.garrorel.pcradio.player

internal data class RadioPlayerServiceStartDecision(
    val mode: RadioPlayerServiceStartMode,
    val allowNotificationExtra: Boolean,
    val forceForegroundExtra: Boolean,
)
