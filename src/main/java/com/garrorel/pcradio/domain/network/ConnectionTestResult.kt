/*
 * Immutable outcome of one connection-test step.
 */
package com.garrorel.pcradio.domain.network

/**
 * Only step and status are required; elapsed time defaults to 0 and every other field to null.
 */
data class ConnectionTestResult(
    val step: ConnectionTestStep,
    val status: ConnectionTestStatus,
    val elapsedMillis: Long = 0L,
    val httpCode: Int? = null,
    val failure: ConnectionTestFailure? = null,
    val stage: ConnectionTestStage? = null,
    val dnsMillis: Long? = null,
    val tlsMillis: Long? = null,
)
