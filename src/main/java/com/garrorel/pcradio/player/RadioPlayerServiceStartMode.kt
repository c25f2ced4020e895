/*
 * Names the three ways the player service can be started, visible only inside this module.
 */
package com.garrorel.pcradio.player

internal enum class RadioPlayerServiceStartMode { FOREGROUND, BACKGROUND, SKIP }
