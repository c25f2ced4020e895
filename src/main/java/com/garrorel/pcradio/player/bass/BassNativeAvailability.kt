/*
 * Reports availability as a flag plus optional raw version, version text, unavailable reason and
 * details.
 */
package com.garrorel.pcradio.player.bass

data class BassNativeAvailability(
    val isAvailable: Boolean,
    val rawVersion: Int? = null,
    val versionText: String? = null,
    val unavailableReason: BassNativeUnavailableReason? = null,
    val details: String? = null
)
