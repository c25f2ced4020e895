/*
 * Holds a logo's display name and byte size, each null when unknown.
 */
package com.garrorel.pcradio.data.userstations

internal data class LogoMetadata(
    val displayName: String?,
    val sizeBytes: Long?,
)
