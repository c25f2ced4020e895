/*
 * discover runs on the IO dispatcher. It holds a Wi-Fi multicast lock, sends one search, gathers
 * description URLs until the timeout, then reads each description in turn. Devices whose
 * description fails, or that lack an AVTransport service, are dropped, and of the entries sharing
 * an id only the first is kept. The lock is released in finally even when the search throws.
 */
package com.garrorel.pcradio.data.dlna

import android.content.Context
import android.net.wifi.WifiManager
import com.garrorel.pcradio.domain.dlna.DlnaDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.w3c.dom.Element
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.MulticastSocket
import java.net.SocketTimeoutException
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Finds DLNA media renderers on the local network: an SSDP M-SEARCH for MediaRenderer devices,
 * then each answering device's description (LOCATION) for its name and AVTransport control URL.
 */
class DlnaDiscoveryClient(private val context: Context) {

    /**
     * timeoutMillis limits only the wait for search replies, and the description fetches
     * afterwards use the URL connection's default timeouts.
     */
    suspend fun discover(timeoutMillis: Int = 3000): List<DlnaDevice> = withContext(Dispatchers.IO) {
        // Some devices drop multicast unless a lock is held; without the permission the search
        // still runs.
        val lock = runCatching {
            (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
                .createMulticastLock("pcradio_dlna").apply { acquire() }
        }.getOrNull()
        try {
            // A failing fetch or parse becomes null and is skipped, so one bad device never aborts
            // the whole scan.
            searchLocations(timeoutMillis).mapNotNull { location ->
                runCatching { readDevice(location) }.getOrNull()
            }.distinctBy { it.id }
        } finally {
            runCatching { lock?.release() }
        }
    }

    private fun searchLocations(timeoutMillis: Int): List<String> {
        val request = "M-SEARCH * HTTP/1.1\r\n" +
            "HOST: $SSDP_HOST:$SSDP_PORT\r\n" +
            "MAN: \"ssdp:discover\"\r\n" +
            "MX: 2\r\n" +
            "ST: $MEDIA_RENDERER\r\n\r\n"
        // LinkedHashSet drops a LOCATION repeated by several replies while keeping first-seen
        // order.
        val locations = LinkedHashSet<String>()
        MulticastSocket().use { socket ->
            val bytes = request.toByteArray()
            socket.send(DatagramPacket(bytes, bytes.size, InetAddress.getByName(SSDP_HOST), SSDP_PORT))
            val deadline = System.currentTimeMillis() + timeoutMillis
            val buffer = ByteArray(2048)
            while (true) {
                // The socket timeout is reset to the time remaining before each receive, so
                // replies that keep arriving still stop at the deadline. With 3000 ms and a reply
                // at 1200 ms, the next wait is at most 1800 ms.
                val left = deadline - System.currentTimeMillis()
                if (left <= 0) break
                socket.soTimeout = left.toInt()
                val packet = DatagramPacket(buffer, buffer.size)
                try {
                    socket.receive(packet)
                } catch (e: SocketTimeoutException) {
                    break
                }
                // Only the first LOCATION header of a reply counts, and substringAfter(':') splits
                // at the first colon, so colons inside the URL itself survive.
                String(packet.data, 0, packet.length).lineSequence()
                    .firstOrNull { it.startsWith("LOCATION:", ignoreCase = true) }
                    ?.substringAfter(':')?.trim()
                    ?.let { locations.add(it) }
            }
        }
        return locations.toList()
    }

    private fun readDevice(location: String): DlnaDevice? {
        val document = URL(location).openStream().use {
            DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }.newDocumentBuilder().parse(it)
        }
        // Matches elements in any namespace, and a description with no device element yields no
        // device.
        val device = document.getElementsByTagNameNS("*", "device").item(0) as? Element ?: return null
        // Relative control URLs resolve against URLBase when it is present and non-blank,
        // otherwise against the description's own URL.
        val base = document.getElementsByTagNameNS("*", "URLBase").item(0)?.textContent?.trim()
            ?.takeIf { it.isNotEmpty() } ?: location
        var avTransport: String? = null
        var renderingControl: String? = null
        val services = device.getElementsByTagNameNS("*", "service")
        for (i in 0 until services.length) {
            val service = services.item(i) as Element
            val type = service.childText("serviceType")
            // A service with no controlURL stores null, and a later service of the same type
            // overwrites an earlier one.
            val controlUrl = service.childText("controlURL")?.let { URL(URL(base), it).toString() }
            when {
                type?.contains(":AVTransport:") == true -> avTransport = controlUrl
                type?.contains(":RenderingControl:") == true -> renderingControl = controlUrl
            }
        }
        // A renderer without AVTransport cannot take a stream.
        return DlnaDevice(
            id = device.childText("UDN") ?: location,
            friendlyName = device.childText("friendlyName") ?: location,
            locationUrl = location,
            avTransportControlUrl = avTransport ?: return null,
            renderingControlUrl = renderingControl
        )
    }

    private fun Element.childText(name: String): String? =
        getElementsByTagNameNS("*", name).item(0)?.textContent?.trim()

    private companion object {
        const val SSDP_HOST = "239.255.255.250"
        const val SSDP_PORT = 1900
        const val MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1"
    }
}
