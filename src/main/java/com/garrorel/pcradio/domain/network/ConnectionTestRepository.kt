/*
 * Runs a probe for each connection test step and reads the current network state.
 */
package com.garrorel.pcradio.domain.network

interface ConnectionTestRepository {
    suspend fun probe(step: ConnectionTestStep): ConnectionTestResult

    /**
     * Unlike probe, this read does not suspend.
     */
    fun readNetwork(): ConnectionTestNetwork
}
