/*
 * Outcome of one test step; WARNING is used when a captive portal requires sign-in.
 */
package com.garrorel.pcradio.domain.network

enum class ConnectionTestStatus {
    PASSED,
    FAILED,
    WARNING
}
