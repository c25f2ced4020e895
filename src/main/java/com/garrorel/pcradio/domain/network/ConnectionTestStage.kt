/*
 * Stages of a connection test request, listed from the DNS lookup to the response.
 */
package com.garrorel.pcradio.domain.network

enum class ConnectionTestStage {
    DNS,
    CONNECT,
    TLS,
    REQUEST,
    RESPONSE
}
