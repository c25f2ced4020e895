/*
 * playStream sets the renderer's transport URI with DIDL-Lite metadata and then issues Play, while
 * play, pause and stop each send a single action. Every action goes through send, which wraps its
 * arguments in a SOAP envelope for instance 0 and posts it to the device's AVTransport control
 * URL.
 */
package com.garrorel.pcradio.data.dlna

import com.garrorel.pcradio.domain.dlna.DlnaDevice
import com.garrorel.pcradio.player.StationPlayerState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends UPnP AVTransport SOAP actions to a DLNA renderer. Each call throws an IOException when the
 * device does not answer with HTTP 200.
 */
class DlnaPlaybackClient {

    /** Hands the station's stream to the device and starts it. */
    suspend fun playStream(device: DlnaDevice, station: StationPlayerState) {
        // The metadata is escaped twice: first the fields inside the DIDL, then the whole DIDL
        // inside CurrentURIMetaData. A station named A&B becomes A&amp;B in the DIDL and
        // A&amp;amp;B in the SOAP body, and the renderer unwraps it one layer at a time.
        val metadata = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" " +
            "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">" +
            "<item id=\"0\" parentID=\"-1\" restricted=\"1\"><dc:title>${station.name.xmlEscaped()}</dc:title>" +
            "<upnp:albumArtURI>${station.logoUrl.xmlEscaped()}</upnp:albumArtURI>" +
            "<upnp:class>object.item.audioItem.audioBroadcast</upnp:class>" +
            "<res protocolInfo=\"http-get:*:*:*\">${station.url.xmlEscaped()}</res></item></DIDL-Lite>"
        send(
            device,
            "SetAVTransportURI",
            "<CurrentURI>${station.url.xmlEscaped()}</CurrentURI><CurrentURIMetaData>${metadata.xmlEscaped()}</CurrentURIMetaData>"
        )
        // Play is sent only after SetAVTransportURI returned 200, and an error there throws before
        // Play.
        play(device)
    }

    suspend fun play(device: DlnaDevice) = send(device, "Play", "<Speed>1</Speed>")

    suspend fun pause(device: DlnaDevice) = send(device, "Pause", "")

    suspend fun stop(device: DlnaDevice) = send(device, "Stop", "")

    private suspend fun send(device: DlnaDevice, action: String, arguments: String) = withContext(Dispatchers.IO) {
        val body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
            "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" +
            "<u:$action xmlns:u=\"$AV_TRANSPORT\"><InstanceID>0</InstanceID>$arguments</u:$action>" +
            "</s:Body></s:Envelope>"
        val connection = URL(device.avTransportControlUrl).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"")
            connection.setRequestProperty("SOAPACTION", "\"$AV_TRANSPORT#$action\"")
            connection.outputStream.use { it.write(body.toByteArray()) }
            // Reading responseCode completes the exchange, and any status other than 200, even
            // another 2xx, throws.
            val code = connection.responseCode
            if (code != HttpURLConnection.HTTP_OK) throw IOException("$action failed: HTTP $code")
        } finally {
            // disconnect runs on success and on failure, releasing the connection either way.
            connection.disconnect()
        }
    }

    /**
     * Replaces & first so the entities added for <, > and quotes are not escaped again.
     */
    private fun String.xmlEscaped(): String =
        replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private companion object {
        const val AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1"
        const val TIMEOUT_MILLIS = 5000
    }
}
