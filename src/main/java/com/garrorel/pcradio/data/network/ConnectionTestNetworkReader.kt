/*
 * Takes a snapshot of the device's active network as a ConnectionTestNetwork, reading its
 * transports, captive-portal flag, VPN flag and private DNS state from ConnectivityManager. A null
 * manager, no active network or missing capabilities all give an inactive result. A
 * SecurityException gives a different inactive result with its own message.
 */
package com.garrorel.pcradio.data.network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.garrorel.pcradio.domain.network.ConnectionTestNetwork

class ConnectionTestNetworkReader(
    private val manager: ConnectivityManager?
) {
    fun read(): ConnectionTestNetwork =
        try {
            val network = manager?.activeNetwork
            val capabilities = network?.let { manager?.getNetworkCapabilities(it) }
            if (network == null || capabilities == null) {
                ConnectionTestNetwork(null, "No active network", false)
            } else {
                ConnectionTestNetwork(
                    network.toString(),
                    buildList {
                        // Transports are checked in a fixed order and joined, so Wi-Fi plus VPN
                        // gives "Wi-Fi + VPN". When none of the four transports is present, the
                        // label is "Other".
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) add("Wi-Fi")
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) add("Mobile")
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) add("Ethernet")
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) add("VPN")
                    }.ifEmpty { listOf("Other") }.joinToString(" + "),
                    true,
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL),
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN),
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Private DNS status comes from link properties only on API 28 (P) and
                        // later. Older releases, or missing link properties, leave it null.
                        manager?.getLinkProperties(network)?.isPrivateDnsActive
                    } else {
                        null
                    }
                )
            }
        } catch (e: SecurityException) {
            // Android throws this when the app lacks permission to read network state. The reader
            // turns that into an inactive result instead of crashing the connection test.
            ConnectionTestNetwork(null, "Network state unavailable", false)
        }
}
