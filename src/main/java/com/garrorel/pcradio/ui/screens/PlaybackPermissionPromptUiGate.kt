/*
 * Starts the permission prompt delay only when the prompt is eligible, has not been shown and no
 * delay is running.
 */
package com.garrorel.pcradio.ui.screens

internal fun shouldStartPlaybackPermissionPromptDelay(
    eligible: Boolean,
    alreadyShown: Boolean,
    delayRunning: Boolean = false
): Boolean = eligible && !alreadyShown && !delayRunning
