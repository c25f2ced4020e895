/*
 * Describes the network a connection test ran on; a null flag means that value is unknown.
 */
package com.garrorel.pcradio.domain.network

data class ConnectionTestNetwork(
    val identity: String?,
    val description: String,
    val isAvailable: Boolean,
    val isCaptivePortal: Boolean = false,
    val isVpnActive: Boolean? = null,
    val isPrivateDnsActive: Boolean? = null,
)
