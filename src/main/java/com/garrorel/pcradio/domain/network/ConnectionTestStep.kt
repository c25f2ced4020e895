/*
 * Test steps, run in the order they are declared; DEVICE is judged from the network reading
 * instead of being probed.
 */
package com.garrorel.pcradio.domain.network

enum class ConnectionTestStep {
    DEVICE,
    WEBSITE,
    API,
    MEDIA
}
