package com.garrorel.pcradio.domain.share

import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

object StationShareLinkParser {

    fun decode(value: String): String =
        URLDecoder.decode(value, StandardCharsets.UTF_8.name())

    fun isSupportedHost(host: String?): Boolean =
        host == "pcradio.app" || host == "www.pcradio.app"

    fun parseQuery(query: String?): Map<String, String> =
        query.orEmpty()
            .split('&')
            .mapNotNull { part ->
                val separatorIndex = part.indexOf('=')

                // Parts without '=' or with nothing before it are dropped, such as "=5" or "flag";
                // for a repeated key, toMap keeps the later value.
                if (separatorIndex <= 0) {
                    null
                } else {
                    decode(part.substring(0, separatorIndex)) to
                            decode(part.substring(separatorIndex + 1))
                }
            }
            .toMap()

    fun parseStationIdFromPath(path: String?): Int? {
        val segments = path.orEmpty()
            .split('/')
            .filter(String::isNotBlank)

        // A prefix segment and an id are both needed, so /station/42 splits into station and 42.
        if (segments.size < 2) return null

        val firstSegment = segments.first()

        if (firstSegment != "station" && firstSegment != "") {
            return null
        }

        return segments[1]
            .toIntOrNull()
            ?.takeIf { it > 0 }
    }

    fun parseStationId(link: String?): Int? {
        val normalizedLink = link
            ?.trim()
            .orEmpty()

        if (normalizedLink.isBlank()) return null

        // A malformed link makes the URI constructor throw, and that becomes null.
        val uri = runCatching { URI(normalizedLink) }.getOrNull() ?: return null

        if (uri.scheme != "https") return null
        if (!isSupportedHost(uri.host)) return null

        parseStationIdFromPath(uri.path)?.let { stationId ->
            return stationId
        }

        // rawQuery keeps percent-encoding, so each key and value is decoded only once, after
        // splitting on '&' and '='.
        parseQuery(uri.rawQuery)["stationId"]
            ?.toIntOrNull()
            ?.takeIf { it > 0 }
            ?.let { stationId ->
                return stationId
            }

        parseQuery(uri.rawQuery)["station_id"]
            ?.toIntOrNull()
            ?.takeIf { it > 0 }
            ?.let { stationId ->
                return stationId
            }

        parseQuery(uri.rawQuery)[""]
            ?.toIntOrNull()
            ?.takeIf { it > 0 }
            ?.let { stationId ->
                return stationId
            }

        return null
    }
}
