/*
 * Snapshot of a connection test run: the collected step results plus the active step and the
 * finished, cancelled and network-changed flags.
 */
package com.garrorel.pcradio.domain.network

data class ConnectionTestState(
    val startedAtMillis: Long = 0L,
    val network: ConnectionTestNetwork? = null,
    val results: List<ConnectionTestResult> = emptyList(),
    val activeStep: ConnectionTestStep? = null,
    val isFinished: Boolean = false,
    val isCancelled: Boolean = false,
    val networkChanged: Boolean = false,
)
