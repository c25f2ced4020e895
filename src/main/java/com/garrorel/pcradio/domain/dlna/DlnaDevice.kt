/*
 * Holds a discovered DLNA renderer's identity and control endpoint URLs.
 */
package com.garrorel.pcradio.domain.dlna

data class DlnaDevice(
    val id: String,
    val friendlyName: String,
    val locationUrl: String,
    val avTransportControlUrl: String,
    val renderingControlUrl: String?
)
