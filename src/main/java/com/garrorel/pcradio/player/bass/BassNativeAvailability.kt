package com.garrorel.pcradio.player.bass

/**
 * Only isAvailable is required; the other fields stay null unless supplied.
 */
data class BassNativeAvailability(
    val isAvailable: Boolean,
    val version: Int? = null,
    val versionText: String? = null,
    val unavailableReason: BassNativeUnavailableReason? = null,
    val errorMessage: String? = null
)
