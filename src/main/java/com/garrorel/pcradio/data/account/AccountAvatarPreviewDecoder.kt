/*
 * Decodes a URL-encoded SVG data URI into UTF-8 bytes. It throws IllegalArgumentException for a
 * wrong prefix, over 400,000 characters, no svg tag, or a DOCTYPE.
 */
package com.garrorel.pcradio.data.account

import java.net.URLDecoder

fun decodeAccountAvatarPreview(value: String): ByteArray {
    require(
        value.startsWith("data:image/svg+xml;charset=utf-8,") &&
            value.length <= 400_000,
    )
    val payload = value.removePrefix("data:image/svg+xml;charset=utf-8,")
        .replace("+", "%2B")
    val svg = URLDecoder.decode(payload, "UTF-8")
    require(svg.contains("<svg") && !svg.contains("<!DOCTYPE", ignoreCase = true))
    return svg.toByteArray(Charsets.UTF_8)
}
